/*
 * Robolectric tests for CallLogEntry.fromCursor and describe: the call type picks the label, icon
 * and colour, and the time since the call is shown in its largest whole unit. Entries are cached
 * statically, so setUp swaps in an empty map before each test, and the last assertion checks that
 * a second read of the same id returns the first entry.
 */
package com.fendador.cablemobile.dial.calllog;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static android.provider.CallLog.Calls.VOICEMAIL_TYPE;
import static com.fendador.cablemobile.dial.TestSupport.app;
import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.graphics.Color;

import com.fendador.cablemobile.dial.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallLogEntryTest {
    /**
     * Milliseconds per second, minute, hour and day, used to set how long ago each call was.
     */
    private static final long S = 1000, M = 60 * S, H = 60 * M, D = 24 * H;

    @Before
    public void setUp() {
        // Without a fresh cache, entries read in one test would answer the same ids in the next.
        ReflectionHelpers.setStaticField(CallLogEntry.class, "cache", new HashMap<>());
    }

    /**
     * Builds a one-row cursor with an empty number and date set to now minus ago, and moves to
     * that row before parsing it.
     */
    private static CallLogEntry entry(long id, int type, long ago) {
        try (MatrixCursor c = new MatrixCursor(new String[] {"_id", "number", "type", "date"})) {
            c.addRow(new Object[] {id, "", type, System.currentTimeMillis() - ago});
            c.moveToFirst();
            return CallLogEntry.fromCursor(app(), c);
        }
    }

    @Test
    public void typeSetsLabelIconAndColour() {
        int red = app().getColor(R.color.missed_name_color);
        // Each case is type, expected icon and expected colour; missed calls and voicemail both
        // use the missed colour, the others black.
        int[][] cases = {{INCOMING_TYPE, R.drawable.icon_incoming, Color.BLACK},
            {OUTGOING_TYPE, R.drawable.icon_outgoing, Color.BLACK},
            {MISSED_TYPE, R.drawable.icon_missed, red}, {VOICEMAIL_TYPE, R.drawable.icon_voicemail, red}};
        String[] labels = {"【着信】", "【発信】", "【不在】", "【留守録】"};
        for (int i = 0; i < 4; i++) {
            CallLogEntry e = entry(i, cases[i][0], 30 * M);
            assertEquals(labels[i] + " 30分前", e.describe(app()));
            assertEquals(cases[i][1], e.getIconRes());
            assertEquals(cases[i][2], e.getColor());
        }
        // Type 0 matches none of the four, so the label is empty (the text starts with a space)
        // and the icon is 0.
        CallLogEntry other = entry(9, 0, 30 * M);
        assertEquals(" 30分前", other.describe(app()));
        assertEquals(0, other.getIconRes());
    }

    @Test
    public void elapsedTimeShowsLargestUnitAndCacheKeepsFirstRead() {
        // Only the largest unit counts: 2 days plus an hour reads 2日前, 400 days reads 1年前 and 40
        // days reads 1ヶ月前.
        long[] ago = {400 * D, 40 * D, 2 * D + H, 3 * H + M, 5 * M + S, 10 * S};
        String[] want = {"1年前", "1ヶ月前", "2日前", "3時間前", "5分前", "10秒前"};
        for (int i = 0; i < 6; i++) {
            assertEquals("【着信】 " + want[i], entry(i, INCOMING_TYPE, ago[i]).describe(app()));
        }
        // Id 0 was first read as an incoming call 400 days ago; reading it again as missed and
        // just now still gives the cached text.
        assertEquals("【着信】 1年前", entry(0, MISSED_TYPE, 0).describe(app()));
    }
}
