/*
 * Turns raw numbers into display text, and adds or removes the trunk prefix stored under the
 * settings key "prefix". formatNumber picks a hyphen grouping from the leading digits and from
 * resource lists of toll prefixes. insertHyphen then splits the number and may shorten it.
 * addTrunkPrefix walks resource lists in a fixed order to decide whether a dialed number gets the
 * prefix, and stripPrefix removes repeated copies of it.
 */
package com.fendador.cablemobile.dial.util;

import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;

import com.fendador.cablemobile.dial.HomeApplication;
import com.fendador.cablemobile.dial.R;

import java.util.regex.Pattern;

public class PhoneNumberFormatter {

    /**
     * Longest length shown in full when shortening is requested; longer numbers become an ellipsis
     * plus their last 11 characters.
     */
    private static int maxDisplayLength = 13;

    public static String formatNumber(String number, boolean numberWithPrefix) {

    	if (TextUtils.isEmpty(number))
    		return "";

    	// Numbers starting with 1 are neither grouped nor shortened.
    	if (number.length() < 3 || number.startsWith("1")) {
    		return number;
    	}

        if (number.length() > 2 && number.startsWith("0") ) {

            // Example: 08001234567 becomes 080-0123-4567.
            if ( number.substring(2,3).startsWith("0") ) {
                // Third digit is 0: group as 3-4-rest
                return insertHyphen(3,4,number, numberWithPrefix);
            }

            // Number starts with the stored prefix
            if ( number.length() > 3 && number.startsWith(SettingsStore.getString("prefix"))) {
                // Splits once, right before the first 0 found at index 4 or later. If there is no
                // such 0, the number is returned as is, without shortening.
                if ( number.substring(4,number.length()).contains("0") ) {
                    // A first length of 0 makes insertHyphen emit a leading hyphen. replaceFirst
                    // removes it, which leaves one hyphen at the split.
                    return insertHyphen(0,number.substring(4,number.length()).indexOf("0")+4,number, numberWithPrefix).replaceFirst("-","");
                } else{
                    return number;
                }
            }

        }

        // toll_number is read as five nested string arrays, checked from index 4 down to 0; the
        // first prefix that matches wins.
        TypedArray tollTypedArray = HomeApplication.getInstance().getResources().obtainTypedArray(R.array.toll_number);

        //Check toll number
        for (int i = 4; i >= 0; i--) {
            int arrayId = tollTypedArray.getResourceId(i, 0);
            String[] stringArray = HomeApplication.getInstance().getResources().getStringArray(arrayId);

            for(String str : stringArray) {
                if( number.length() >= str.length() && number.startsWith(str) ) {
                    tollTypedArray.recycle();
                    // The first group is the matched prefix, and the second group fills up to six
                    // characters. Example: a 4-character match on 10 digits gives groups of 4, 2
                    // and 4. The TypedArray is recycled on this return too.
                    return insertHyphen(str.length(),6-str.length(),number, numberWithPrefix);
                }
            }
        }

        tollTypedArray.recycle();

        // Numbers starting with #
		if ( number.length() > 5 && number.startsWith("#")) {
            // Splits after the fifth character; the second group takes the rest, so no third
            // hyphen is added. Example: #1234567 becomes #1234-567.
            return insertHyphen(5,number.length()-5, number, numberWithPrefix);
        }

        // No grouping; only shortened when too long
        return insertHyphen(0,number.length(),number, numberWithPrefix).replaceFirst("-", "");

    }

    /**
     * Numbers no longer than firstLength come back untouched. If the number is over 13 characters
     * and numberWithPrefix is set, it is replaced by the ellipsis form with no hyphen. Otherwise a
     * hyphen follows the first group, and a second hyphen follows the next secondLength characters
     * when anything remains after them.
     */
    private static String insertHyphen(int firstLength, int secondLength, String number, boolean numberWithPrefix) {
		if (number.length() > firstLength)
			if( number.length() > maxDisplayLength && numberWithPrefix) {
				number = "…" + number.substring(number.length()-maxDisplayLength+2, number.length());
			} else {
				String firstPart = number.substring(0, firstLength) + "-";
				if (number.length() <= firstLength + secondLength)
						number = firstPart + number.substring(firstLength, number.length());
				else
						number = firstPart + number.substring(firstLength,firstLength + secondLength) + "-" + number.substring(firstLength + secondLength,number.length());
			}
		return number;
	}

    /**
     * Prefixes a dialed number with the stored prefix whenever the rules in addTrunkPrefix allow
     * it.
     */
    public static String formatWithPrefix(String normalNumber, boolean numberWithPrefix) {
        return addTrunkPrefix(SettingsStore.getString("prefix"), normalNumber, numberWithPrefix);
    }

    /**
     * Drops every plus sign; a null or empty input gives an empty string.
     */
    private static String removePlus(String number) {
        if (!TextUtils.isEmpty(number) && number.length() > 0) {
            return Pattern.compile("\\+").matcher(number).replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * Keeps only a leading plus, so +12+3 becomes +123.
     */
    private static String removeInnerPlus(String number) {
        if (!TextUtils.isEmpty(number) && number.length() > 1) {
            return number.substring(0, 1)
                    + Pattern.compile("\\+").matcher(number.substring(1)).replaceAll("");
        } else {
            return number;
        }
    }

    /**
     * Rules are tried in order, and the first one that applies decides. Most branches return the
     * caller's number unchanged, not the cleaned copy. Only the 1840/1860 branch, the
     * enable_international_number branch, the vaio_model_name branch and the final leading-0 case
     * add trunkPrefix, and numberWithPrefix matters only in the vaio_model_name branch.
     */
    private static String addTrunkPrefix(String trunkPrefix, String number, boolean numberWithPrefix) {
        String result = number;
        // Cleaned copy used only for matching: digits, *, # and + are kept, and plus signs after
        // the first character are dropped.
        String stripped = removeInnerPlus(Pattern.compile("[^0-9\\*#\\+]").matcher(number)
                .replaceAll(""));
        // Numbers starting with # are left as they are
        if (stripped.startsWith("#"))
            return result;

        // Inserts trunkPrefix after the first three characters of the raw number, unless the
        // stored prefix already sits there. Through formatWithPrefix, this keeps repeated calls
        // from adding the prefix twice.
        if (stripped.matches("^1\\d{2}.*") && stripped.matches("^(1840|1860).*")) {
            if (!number.startsWith(SettingsStore.getString("prefix"), 3)) {
                return number.substring(0, 3) + trunkPrefix
                        + number.substring(3, number.length());
            }
            return result;
        }

        if (stripped.matches("^0[123460]0.*")) {
            return result;
        }

        // Each resource-list check below compares strings of equal length, so contains works as a
        // prefix test.
        if (stripped.matches("^0\\d{2}0.*")) {
            for (String disableFour : HomeApplication.getInstance().getResources()
                    .getStringArray(R.array.disable_number)) {
                if (stripped.length() >= disableFour.length()
                        && stripped.substring(0, disableFour.length()).contains(disableFour)) {
                    return result;
                }
            }
        }

        // matches needs the whole string to fit, so this applies only to four-character numbers
        // starting with 14.
        if (stripped.matches("^1[4]\\d{2}")) {
            for (String voiceOption : HomeApplication.getInstance().getResources()
                    .getStringArray(R.array.voice_option)) {
                if (stripped.length() >= voiceOption.length()
                        && stripped.substring(0, voiceOption.length()).contains(voiceOption)) {
                    return result;
                }
            }
        }

        if (stripped.length() > 3) {
            for (String disableIntern : HomeApplication.getInstance().getResources()
                    .getStringArray(R.array.disable_international_number)) {
                String nonPlused = removePlus(stripped);
                if (nonPlused.length() >= disableIntern.length()
                        && nonPlused.substring(0, disableIntern.length()).contains(disableIntern)) {
                    return result;
                }
            }
        }

        // The result is built from the cleaned copy with plus signs removed, so separators and a
        // leading + are dropped on this path.
        for (String allowIntern : HomeApplication.getInstance().getResources()
                .getStringArray(R.array.enable_international_number)) {
            String nonPlused = removePlus(stripped);
            if (nonPlused.length() >= allowIntern.length()
                    && nonPlused.substring(0, allowIntern.length()).contains(allowIntern)) {
                return trunkPrefix + nonPlused;
            }
        }

        for (String enableXY : HomeApplication.getInstance().getResources()
                .getStringArray(R.array.enable_00XY)) {
            if (stripped.length() >= enableXY.length()
                    && stripped.substring(0, enableXY.length()).contains(enableXY)) {
                return result;
            }
        }

        // Skips numbers that start with 00 and two more digits, and numbers of 5 to 8 characters
        // ending in 117.
        if (!stripped.matches("^00\\d{2}.*")
                && (!stripped.matches(".*117") || stripped.length() < 5 || stripped
                .length() > 8)) {
            if (Build.MODEL.equals(HomeApplication.getInstance().getString(R.string.vaio_model_name))
                    && number.startsWith("08")) {
                return numberWithPrefix ? trunkPrefix + number : number;
            }
            // Only numbers that start with 0 and contain no * receive the prefix here.
            if (!stripped.contains("*") && stripped.startsWith("0")) {
                result = trunkPrefix + result;
            }
        }
        return result;
    }

    public static String normalizeNumber(final String number) {
        return stripPrefix(SettingsStore.getString("prefix"), number);
    }
    
    /**
     * The prefix goes into a regular expression unescaped, so a digits-only prefix is matched
     * literally. Each copy at the start is removed in turn. Example: with prefix 0091, 00910091031
     * becomes 031.
     */
    public static String stripPrefix(final String prefix, final String number) {
        String stripped = removeInnerPlus(Pattern.compile("[^0-9\\*#\\+]").matcher(number)
                .replaceAll(""));
        String result = Pattern.compile("^" + prefix).matcher(stripped).replaceFirst("");
        // An empty prefix would recurse forever
        if (!prefix.isEmpty() && result.startsWith(prefix)) {
            return stripPrefix(prefix, result);
        }
        return result;
    }

    public static boolean isPrefixed(String number) {
        // True when the number starts with the stored prefix, either directly or after 184 or 186;
        // the empty alternative covers the direct case.
        return number.matches("^(184|186|)" + SettingsStore.getString("prefix") + ".*");
    }

}
