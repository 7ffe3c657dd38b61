/*
 * Robolectric tests for the dial pad shown in MainActivity, driven by clicking pad keys through
 * their tags and then the call button. setUp stores isSelected, agree_policy and the prefix
 * 003651. Each test then sets call_dialog and starts the activity. The tests check that a call
 * intent carries the prefix before the dialed digits and that an empty pad starts no call. They
 * also check that without CALL_PHONE a permission request replaces the call, and that with
 * confirmation on only the positive button of the dialog starts the call. nextCall skips any
 * started intents that are not calls.
 */
package com.fendador.cablemobile.dial.fragment;

import static android.Manifest.permission.CALL_PHONE;
import static com.fendador.cablemobile.dial.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialFragmentTest {

    private Activity activity;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isSelected", true)
                .putBoolean("agree_policy", true).putString("prefix", "003651").commit();
    }

    /**
     * call_dialog is stored before the activity is built; the wait ends once the call button
     * exists in the view tree.
     */
    private void start(boolean confirm) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("call_dialog", confirm).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.dial_call) != null);
    }

    /**
     * Clicks, for each character, every pad child whose tag equals it, so characters without a key
     * add nothing; an empty string presses only the call button, which redials the digits already
     * shown.
     */
    private void dial(String keys) {
        ViewGroup pad = activity.findViewById(R.id.dial_keys);
        for (char c : keys.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                // Every child needs a tag here; a child without one would throw.
                if (pad.getChildAt(i).getTag().equals(String.valueOf(c))) {
                    pad.getChildAt(i).performClick();
                }
            }
        }
        activity.findViewById(R.id.dial_call).performClick();
    }

    /**
     * Drops started intents until an ACTION_CALL appears, returning null when the queue runs out
     * first.
     */
    private Intent nextCall() {
        Intent i;
        while ((i = shadowOf(activity).getNextStartedActivity()) != null && !Intent.ACTION_CALL.equals(i.getAction()));
        return i;
    }

    private void assertCalled() {
        // The expected number is the stored prefix 003651 followed by the dialed 0312345678.
        assertEquals("tel:0036510312345678", nextCall().getDataString());
    }

    @Test
    public void callWithPrefix() {
        grant(CALL_PHONE);
        start(false);
        // Calling with nothing dialed starts no call.
        dial("");
        assertNull(nextCall());
        dial("0312345678");
        assertCalled();
        // Deleting the last digit and dialing 8 again rebuilds the same number, so only the
        // missing permission can stop the call.
        shadowOf(app()).denyPermissions(CALL_PHONE);
        activity.findViewById(R.id.dial_delete).performClick();
        dial("8");
        // Instead of calling, the activity asks for CALL_PHONE with request code 3.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(nextCall());
        // Once the permission is granted, pressing call alone places the kept number.
        grant(CALL_PHONE);
        dial("");
        assertCalled();
    }

    @Test
    public void confirmDialogCallsOnlyOnPositive() {
        grant(CALL_PHONE);
        start(true);
        dial("0312345678");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation message shows the full prefixed number.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("0036510312345678"));
        // The negative button only closes the dialog; no call is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !dialog.isShowing());
        assertNull(nextCall());
        // Pressing call again opens a new dialog, whose positive button places the call.
        dial("");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !again.isShowing());
        assertCalled();
    }
}
