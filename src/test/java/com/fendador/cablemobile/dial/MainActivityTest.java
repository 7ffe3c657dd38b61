/*
 * Runs MainActivity under Robolectric. The tests check the first start, the agreement dialog, the
 * contacts permission request and when analytics events are submitted. setUp clears the shared
 * contact map, resets Fabric.kit, and registers and fills HostData before each test, so state from
 * one test does not reach the next.
 */
package com.fendador.cablemobile.dial;

import static android.Manifest.permission.READ_CONTACTS;
import static com.fendador.cablemobile.dial.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendador.cablemobile.dial.activity.MainActivity;
import com.fendador.cablemobile.dial.activity.SelectCatvActivity;
import com.fendador.cablemobile.dial.service.FcmTokenListenerService;
import com.fendador.cablemobile.dial.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.fabric.sdk.android.Fabric;

import stubs.HostData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // contactNumbers is static, so without clearing it a number synced in one test could
        // satisfy another test's await.
        HomeApplication.contactNumbers.clear();
        // firstRunThenAgreement waits for Fabric.kit to become non-null after agreement, so each
        // test has to start with it null.
        Fabric.kit = null;
        HostData.register();
        HostData.fill(HostData.dataDir());
    }

    private static Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstRunThenAgreement() {
        // READ_CONTACTS is granted before start, and the await below expects number 0312340001 to
        // be mapped to contact id 1.
        grant(READ_CONTACTS);
        Activity activity = start();
        // On a first run, call_dialog is off, isHeadUp is on, and both the station picker and the
        // token service are started.
        assertFalse(SettingsStore.getBoolean("call_dialog"));
        assertTrue(SettingsStore.getBoolean("isHeadUp"));
        assertEquals(SelectCatvActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FcmTokenListenerService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        await(() -> "1".equals(HomeApplication.contactNumbers.get("0312340001")));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The agreement dialog is a MaterialDialog and is cast to AlertDialog to press its
        // positive button. That press should record agreement and start analytics with its core
        // not disabled.
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> Fabric.kit != null);
        assertTrue(SettingsStore.isAgreedPolicy());
        assertFalse(Fabric.kit.core.disabled);

        // A second start must show no new dialog, so the count stays at one, the dialog from the
        // first start.
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void asksContactsPermissionWithCode1() {
        Activity activity = start();
        // With no permission granted, start requests permissions with code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void eventsSubmittedOnPause() {
        // Setting isSelected and agree_policy in advance skips the first-run screens, so the
        // settings menu item can be clicked at once.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("isSelected", true).putBoolean("agree_policy", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_setting);
        // Clicking settings records an event, but nothing is submitted until the activity pauses.
        assertFalse(submitted());
        controller.pause();
        assertTrue(submitted());
    }

    private static boolean submitted() {
        // A submission is detected under the MobileAnalytics log tag as a message that starts with
        // submit and contains the settings event text.
        return ShadowLog.getLogsForTag("MobileAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("submit") && l.msg.contains("設定"));
    }
}
