/*
 * Robolectric tests for the screen where a cable TV station is picked from a spinner. The first
 * test picks a station from a list served by a stub server, then checks the fields stored in the
 * default preferences, the user tags and the saved stations.json, and reopens the screen with the
 * server stopped to see the list and choice come back. The second holds background tasks to press
 * the button before any list exists, then lets them run. The third compares the first-run screen
 * with the one opened from settings, where back is allowed. Each test sets the server field only
 * when it starts one, and tearDown stops it.
 */
package com.fendador.cablemobile.dial.activity;

import static com.fendador.cablemobile.dial.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCatvActivityTest {
    /**
     * Null unless a test starts a server; a test that stops it early sets it back to null so
     * tearDown does not stop it twice.
     */
    private StubServer server;
    /**
     * The activity writes the chosen station into these default preferences, so the assertions
     * read them here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());

    /**
     * JUnit runs this even after a failed assertion, so a started server never outlives its test.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A null intent gives the plain launch used for a first run; setup() takes the activity
     * through create, start and resume to a visible state.
     */
    private SelectCatvActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectCatvActivity.class, intent).setup().get();
    }

    /**
     * The station list arrives in the background, so this waits until the spinner holds exactly
     * count entries before the test reads or selects anything.
     */
    private static Spinner spinner(SelectCatvActivity a, int count) {
        Spinner s = a.findViewById(R.id.select_catv);
        await(() -> s.getCount() == count);
        return s;
    }

    /**
     * Sends a full press (down then up) of BACK, as a user would, and reports whether that made
     * the activity start finishing.
     */
    private static boolean back(SelectCatvActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return a.isFinishing();
    }

    @Test
    public void choosingServerStationStoresItAndSavesTheList() throws Exception {
        // The stub server supplies three stations here; the asset list used later in this file has
        // two.
        server = startServer();
        SelectCatvActivity a = open(null);
        spinner(a, 3).setSelection(1);
        await(() -> true);
        a.findViewById(R.id.select_catv_button).performClick();
        assertTrue(a.isFinishing());
        assertTrue(prefs.getBoolean("isSelected", false));
        // The nine stored fields of the station at position 1 are joined with "|", and the
        // spinnerPosition saved for that choice (1) is appended last.
        assertEquals("さくら川ケーブルネット|003672|102|ホームページ|http://sakuragawa.example.com/|マイページ"
                + "|http://sakuragawa.example.com/mypage|プライバシーポリシー|http://example.jp/privacy|1",
                String.join("|", prefs.getString("name", null), prefs.getString("prefix", null), prefs.getString("id", null),
                        prefs.getString("hpTitle", null), prefs.getString("hpUrl", null), prefs.getString("myPageTitle", null),
                        prefs.getString("myPageUrl", null), prefs.getString("privacy_title", null),
                        prefs.getString("privacy_url", null), "" + prefs.getInt("spinnerPosition", -1)));
        // Tags are stored as JSON array text; the SelectCATV tag joins the station name and its id
        // 102.
        SharedPreferences tags = app().getSharedPreferences("user_tags", 0);
        assertEquals("[\"さくら川ケーブルネット|102\"]", tags.getString("SelectCATV", null));
        assertEquals("[\"android_dial\"]", tags.getString("AppType", null));
        // The downloaded list must also be written to stations.json in the files folder.
        assertTrue(Files.readString(new File(a.getFilesDir(), "stations.json").toPath()).contains("あおば高原テレビ"));

        // With the server gone, the reopened screen must still show three stations with あおば高原テレビ
        // at index 2 and select position 1, as stored under spinnerPosition.
        server.stop();
        server = null;
        Spinner s = spinner(open(null), 3);
        assertEquals(1, s.getSelectedItemPosition());
        assertEquals("あおば高原テレビ", s.getItemAtPosition(2));
    }

    @Test
    public void selectBeforeListShowsDialogThenAssetListIsUsed() {
        // Overriding the AsyncTask executor holds background work until runAll, so the click below
        // happens while no station list has loaded.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        SelectCatvActivity a = open(null);
        a.findViewById(R.id.select_catv_button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("お待ちください", shadowOf(d).getTitle().toString());
        assertFalse(a.isFinishing());
        // While the wait dialog shows, nothing has been written to the preferences.
        assertTrue(prefs.getAll().isEmpty());
        // With no server started in this test, the list that loads after runAll has two entries
        // and its first is selected.
        tasks.runAll();
        assertEquals("ひかり台ケーブルテレビ", spinner(a, 2).getSelectedItem());
        a.findViewById(R.id.select_catv_button).performClick();
        // Pressing the button again now stores the prefix and privacy title of the selected asset
        // station.
        assertEquals("003661", prefs.getString("prefix", null));
        assertEquals("個人情報の取り扱い", prefs.getString("privacy_title", null));
    }

    @Test
    public void backIgnoredOnFirstRunAllowedFromSettings() {
        // A null intent is the first run: its own title and "決定" button, and BACK does not finish.
        SelectCatvActivity first = open(null);
        assertEquals("ケーブルダイヤル", first.getActionBar().getTitle());
        assertEquals("決定", ((TextView) first.findViewById(R.id.select_catv_button)).getText().toString());
        assertFalse(back(first));

        // The isTransitionFromSetting extra changes both the title and the button text and lets
        // BACK finish the screen.
        SelectCatvActivity fromSetting = open(new Intent(app(), SelectCatvActivity.class).putExtra("isTransitionFromSetting", true));
        assertEquals("ケーブルテレビ局の変更", fromSetting.getActionBar().getTitle());
        assertEquals("変更する", ((TextView) fromSetting.findViewById(R.id.select_catv_button)).getText().toString());
        assertTrue(back(fromSetting));
    }
}
