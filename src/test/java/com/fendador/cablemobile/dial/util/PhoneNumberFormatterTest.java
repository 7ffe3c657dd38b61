/*
 * Robolectric tests for the static helpers of PhoneNumberFormatter, with 003651 stored as the
 * prefix before each test. formatWithPrefix puts the prefix in front of ordinary numbers and
 * leaves service codes, free-dial and international numbers unchanged, and for one device model it
 * adds the prefix to 080 numbers only when asked. normalizeNumber and stripPrefix remove copies of
 * the prefix and separators, formatNumber adds hyphens by area code length, and isPrefixed detects
 * the prefix at the start or after 186.
 */
package com.fendador.cablemobile.dial.util;

import static com.fendador.cablemobile.dial.util.PhoneNumberFormatter.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {

    @Before
    public void setUp() {
        // Every prefixed result expected below starts with this 003651.
        SettingsStore.putString("prefix", "003651");
    }

    /**
     * Asserts that the number comes back unchanged when the second argument is true.
     */
    private static void same(String n) {
        assertEquals(n, formatWithPrefix(n, true));
    }

    @Test
    public void formatWithPrefixRules() {
        // Numbers starting with #31#, 186 plus the prefix, 010, 0120, +88, a seven-digit number
        // and one containing * are all expected back unchanged.
        same("#31#0312345678");
        // After 184 the prefix goes between the 184 and the number: 184 + 003651 + 0312345678.
        assertEquals("1840036510312345678", formatWithPrefix("1840312345678", true));
        same("1860036510312345678");
        same("01044201234567");
        same("0120-123-456");
        same("+881612345678");
        // For +44 the plus, spaces and hyphens are dropped and the prefix is put in front: 003651
        // + 442012345678.
        assertEquals("003651442012345678", formatWithPrefix("+44 20-1234-5678", true));
        same("0422117");
        same("0312*34");
        // Hyphens in the input are kept behind the prefix, and with false an 080 number still gets
        // the prefix.
        assertEquals("00365103-1234-5678", formatWithPrefix("03-1234-5678", false));
        assertEquals("00365108012345678", formatWithPrefix("08012345678", false));
    }

    @Test
    public void modelTakesPrefixFor08OnlyWhenAsked() {
        // For this model, an 080 number gets the prefix only when the second argument is true,
        // while 03 numbers get it either way.
        ShadowBuild.setModel("VA-10J");
        assertEquals("00365108012345678", formatWithPrefix("08012345678", true));
        assertEquals("08012345678", formatWithPrefix("08012345678", false));
        assertEquals("0036510312345678", formatWithPrefix("0312345678", false));
    }

    @Test
    public void stripPrefixAndNormalize() {
        // Both leading copies of 003651 go, along with the hyphens and the space, leaving 031234.
        assertEquals("031234", normalizeNumber("003651-003651-03 1234"));
        // Only the leading + survives; the second one is dropped with the hyphen.
        assertEquals("+8131234", normalizeNumber("+81+3-1234"));
        // With an empty prefix only the separators go.
        assertEquals("0312", stripPrefix("", "03-12"));
    }

    @Test
    public void formatNumberRules() {
        // Hyphens follow the area code length: 03-1234-5678, 045-123-4567, 0422-12-3456,
        // 01267-1-2345; 0800 splits as 080-0123-456.
        assertEquals("080-0123-456", formatNumber("0800123456", false));
        // A prefixed number is split only after the prefix; 0036511234 is expected back without a
        // hyphen.
        assertEquals("003651-0312345678", formatNumber("0036510312345678", false));
        assertEquals("0036511234", formatNumber("0036511234", false));
        assertEquals("03-1234-5678", formatNumber("0312345678", false));
        assertEquals("045-123-4567", formatNumber("0451234567", false));
        assertEquals("0422-12-3456", formatNumber("0422123456", false));
        assertEquals("01267-1-2345", formatNumber("0126712345", false));
        assertEquals("#8000-123", formatNumber("#8000123", false));
        // An international number stays whole; with true it is cut to an ellipsis plus its last 11
        // characters, 01234567890.
        assertEquals("+44201234567890", formatNumber("+44201234567890", false));
        assertEquals("…01234567890", formatNumber("+44201234567890", true));
    }

    @Test
    public void isPrefixedRules() {
        // The prefix counts at the very start or right after 186.
        assertTrue(isPrefixed("0036510312345678"));
        assertTrue(isPrefixed("1860036510312"));
        // 186 without the prefix after it does not count.
        assertFalse(isPrefixed("1860312345678"));
    }
}
