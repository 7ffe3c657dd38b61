/*
 * Robolectric tests for the settings screen, all driven through the field a, which open sets and
 * tap reads. setUp seeds titles, URLs and isHeadUp in the default preferences before each test.
 * The tests check that rows show those values and start the right intents (web pages, the station
 * picker with its settings flag, the system notification settings, the license and terms pages),
 * and that the two switch rows write call_dialog and isHeadUp. They also check that blocking
 * notifications through app ops greys out the head-up row, and that rows with empty URLs are
 * hidden until a restart reloads them.
 */
package com.fendador.cablemobile.dial.activity;

import static com.fendador.cablemobile.dial.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
    /**
     * Holds the activity from the latest open; tap uses it, so open must run before tap.
     */
    private SettingActivity a;

    @Before
    public void setUp() {
        // commit writes at once, so the activity sees these values when it is created; call_dialog
        // is left unset on purpose.
        prefs.edit().putString("hpTitle", "HP").putString("hpUrl", "http://hp.example.jp/")
                .putString("myPageTitle", "MY").putString("myPageUrl", "http://my.example.jp/")
                .putString("privacy_title", "PRIV").putString("privacy_url", "http://priv.example.jp/")
                .putBoolean("isHeadUp", true).commit();
    }

    /**
     * Returns the controller so a test can drive later lifecycle steps such as pause, stop and
     * restart.
     */
    private ActivityController<SettingActivity> open(Intent intent) {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        a = c.get();
        return c;
    }

    /**
     * Clicks the view with this id and returns the next intent the activity started, or null if
     * the click started nothing.
     */
    private Intent tap(int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void rowsShowStoredValuesAndOpenTheirTargets() {
        open(null);
        // The expected texts include the seeded titles HP, MY and PRIV in their row positions,
        // between the fixed labels, and end with the version line.
        assertEquals(List.of("設定", "HP", "MY", "ケーブルテレビ局の変更", "発信前に確認する", "", "通知設定",
                "ヘッドアップ通知", "", "PRIV", "ライセンス", "バージョン 1.0.4"), Launch.texts(a.getWindow().getDecorView()));
        Intent i = tap(R.id.hp);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://hp.example.jp/", i.getDataString());
        assertEquals("http://my.example.jp/", tap(R.id.mypage).getDataString());
        assertEquals("http://priv.example.jp/", tap(R.id.privacy).getDataString());
        // The station picker is opened with the flag that, in SelectCatvActivityTest, changes its
        // title and lets BACK close it.
        i = tap(R.id.change_catv);
        assertEquals(SelectCatvActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isTransitionFromSetting", false));
        // The notification row opens the system notification settings for this app's package.
        i = tap(R.id.receive_notification);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, i.getAction());
        assertEquals(app().getPackageName(), i.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The license row's intent builds a page whose second text starts with the license
        // heading; the read_user_policy_page extra makes the same activity show the terms instead.
        i = tap(R.id.license);
        UserPolicyActivity page = Robolectric.buildActivity(UserPolicyActivity.class, i).setup().get();
        assertTrue(Launch.texts(page.getWindow().getDecorView()).get(1).startsWith("オープンソースライセンス\n"));
        page = Robolectric.buildActivity(UserPolicyActivity.class,
                new Intent().putExtra("read_user_policy_page", true)).setup().get();
        assertEquals("利用規約", Launch.texts(page.getWindow().getDecorView()).get(0));
        assertTrue(Launch.texts(page.getWindow().getDecorView()).get(1).startsWith("利用規約\n\n1."));
    }

    @Test
    public void switchRowsStoreTheirValues() {
        open(null);
        Switch call = a.findViewById(R.id.show_call_dialog_switch);
        Switch headUp = a.findViewById(R.id.push_header_switch);
        // call_dialog is unset, so its switch starts off; isHeadUp was seeded true, so that switch
        // starts on and enabled.
        assertFalse(call.isChecked());
        assertTrue(headUp.isChecked() && headUp.isEnabled());
        // Tapping the whole row toggles the switch and stores the new value; the second tap stores
        // false again.
        tap(R.id.call_dialog_setting);
        assertTrue(call.isChecked() && prefs.getBoolean("call_dialog", false));
        tap(R.id.call_dialog_setting);
        assertFalse(prefs.getBoolean("call_dialog", true));
        tap(R.id.head_up_notification);
        assertFalse(headUp.isChecked() || prefs.getBoolean("isHeadUp", true));

        // Sets isHeadUp back to true, then marks notification posting as ignored for this app's
        // uid; the op code is read by reflection from a hidden static field.
        prefs.edit().putBoolean("isHeadUp", true).commit();
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(
                (int) ReflectionHelpers.getStaticField(AppOpsManager.class, "OP_POST_NOTIFICATION"),
                app().getApplicationInfo().uid, app().getPackageName(), AppOpsManager.MODE_IGNORED);
        // Reopening with notifications blocked shows the head-up switch off and disabled with grey
        // text, while the stored isHeadUp stays true.
        open(null);
        headUp = a.findViewById(R.id.push_header_switch);
        assertFalse(headUp.isChecked() || headUp.isEnabled());
        assertEquals(Color.GRAY, ((TextView) a.findViewById(R.id.head_up_notification_text)).getCurrentTextColor());
        assertTrue(prefs.getBoolean("isHeadUp", false));
    }

    @Test
    public void emptyUrlsHideRowsAndReturningShowsNewValues() {
        // An empty URL hides its row entirely (GONE), not just its title.
        prefs.edit().putString("hpUrl", "").putString("myPageUrl", "").commit();
        ActivityController<SettingActivity> c = open(null);
        assertEquals(View.GONE, a.findViewById(R.id.hp).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mypage).getVisibility());

        prefs.edit().putString("hpUrl", "http://new.example.jp/").putString("hpTitle", "NEW").commit();
        // When restarted, the activity finishes and starts a new copy of itself; opening that
        // intent shows the new hpUrl and hpTitle, while myPageUrl is still empty, so its row stays
        // hidden.
        c.pause().stop().restart();
        assertTrue(a.isFinishing());
        open(shadowOf(a).getNextStartedActivity());
        assertTrue(a.findViewById(R.id.hp).isShown());
        assertEquals("NEW", ((TextView) a.findViewById(R.id.hp_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.mypage).getVisibility());
    }
}
