/*
 * Drives the history and contacts tabs of MainActivity under Robolectric. setUp skips the
 * first-run screens, sets the station prefix 0039, stores one contact with number 03-1234-0001,
 * adds two calls and grants all four permissions. The calls are 003909012345678, missed 90 minutes
 * ago, and 0312340001, incoming 5 minutes ago. start selects tab 1 and finds the history list, so
 * row 0 is the newer known-contact call and row 1 is the unknown number.
 */
package com.fendador.cablemobile.dial.activity;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static com.fendador.cablemobile.dial.TestSupport.app;
import static com.fendador.cablemobile.dial.TestSupport.grant;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Toolbar;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.adapter.CallHistoryAdapter;
import com.fendador.cablemobile.dial.calllog.CallLogEntry;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.HostData;
import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class HistoryTabsTest {
    private long contactId;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // CallLogEntry's static cache and CallHistoryAdapter.editMode outlive an activity, so both
        // are reset to keep one test's lookups and edit state out of the next.
        ReflectionHelpers.setStaticField(CallLogEntry.class, "cache", new HashMap<>());
        CallHistoryAdapter.editMode = 0;
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("isSelected", true)
                .putBoolean("agree_policy", true).putString("prefix", "0039").commit();
        HostData.register();
        ContentValues v = new ContentValues();
        v.put("display_name", "山田 花子");
        v.put("data1", "03-1234-0001");
        v.put("lookup", "lk");
        // The new row id is kept as contactId, for checking the edit intent's lookup URI and for
        // building the picker result.
        contactId = ContentUris.parseId(app().getContentResolver().insert(Phone.CONTENT_URI, v));
        // This number already starts with the prefix 0039. Row 1 shows it as 090-1234-5678, and a
        // tap dials 003909012345678 with the prefix not added a second time.
        call("003909012345678", Calls.MISSED_TYPE, 90);
        call("0312340001", Calls.INCOMING_TYPE, 5);
        grant(READ_CALL_LOG, WRITE_CALL_LOG, CALL_PHONE, READ_CONTACTS);
    }

    private static void call(String number, int type, long minutes) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        // Dates are set a number of minutes before now, so 5 shows as 5 minutes ago and 90 shows
        // as one hour ago, with the rest of the hour dropped.
        v.put("date", System.currentTimeMillis() - minutes * 60000);
        app().getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        activity = c.get();
        tabs().getTabAt(1).select();
        // idle(0) runs the queued main-looper work so the list has its rows before it is looked
        // up.
        idle(0);
        list = activity.findViewById(R.id.call_history_list);
        return c;
    }

    private TabLayout tabs() {
        return activity.findViewById(R.id.main_tab_layout);
    }

    private static void idle(long ms) {
        // idleFor moves the looper clock forward, so idle(400) lets work posted with a delay, such
        // as the delete animation, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View icon(int row) {
        return list.getChildAt(row).findViewById(R.id.stored_status);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShowsCallsNewestFirstOnceReadable() {
        // With READ_CALL_LOG denied the list starts empty. Granting it and then pausing and
        // resuming reloads the list through onResume. Each call becomes a name or number line
        // followed by a type-and-time line.
        shadowOf(app()).denyPermissions(READ_CALL_LOG);
        ActivityController<MainActivity> c = start();
        assertEquals(0, list.getCount());
        grant(READ_CALL_LOG);
        c.pause().resume();
        idle(0);
        assertEquals(List.of("山田 花子", "【着信】 5分前", "090-1234-5678", "【不在】 1時間前"), Launch.texts(list));
    }

    @Test
    public void tapOnRowCallsWithPrefix() {
        start();
        // Row 1 is the unknown number. While call_dialog is off a tap dials at once. When it is
        // on, a tap shows a confirmation dialog and starts nothing. When CALL_PHONE is denied, a
        // tap requests permissions with code 3.
        list.getChildAt(1).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:003909012345678", call.getDataString());
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("call_dialog", true).commit();
        list.getChildAt(1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(next());
        shadowOf(app()).denyPermissions(CALL_PHONE);
        list.getChildAt(1).performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void contactIconInsertsUnknownAndEditsKnown() {
        start();
        // The unknown number's icon opens an insert with the number minus its 0039 prefix,
        // 09012345678. The known contact's icon opens an edit of that contact's lookup URI.
        icon(1).performClick();
        Intent insert = next();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("09012345678", insert.getStringExtra(Insert.PHONE));
        icon(0).performClick();
        Intent edit = next();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(Contacts.getLookupUri(contactId, "lk"), edit.getData());
    }

    @Test
    public void editModeDeletesRowAfterAnimation() {
        start();
        // The delete menu item enters edit mode, which swaps the item's icon to icon_check.
        shadowOf(activity).clickMenuItem(R.id.action_history_delete);
        idle(0);
        Toolbar toolbar = activity.findViewById(R.id.main_tool_bar);
        assertEquals(R.drawable.icon_check, shadowOf(toolbar.getMenu().findItem(R.id.action_history_delete).getIcon()).getCreatedFromResId());
        shadowOf(app()).denyPermissions(WRITE_CALL_LOG);
        // A delete tried without WRITE_CALL_LOG requests permissions with code 3.
        icon(0).performClick();
        idle(400);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        grant(WRITE_CALL_LOG);
        // Right after the tap both calls are still listed. Only after 400 ms, once the animation
        // has run, is the contact's row gone, leaving the unknown number.
        icon(0).performClick();
        assertEquals(2, list.getCount());
        idle(400);
        assertEquals(List.of("090-1234-5678", "【不在】 1時間前"), Launch.texts(list));
        // Switching to the keypad tab leaves edit mode and sets editMode back to 0.
        tabs().getTabAt(0).select();
        assertEquals(0, CallHistoryAdapter.editMode);
    }

    @Test
    public void contactsTabPicksAndCallsThenReselects() {
        start();
        // Selecting tab 2 opens the phone picker on Phone.CONTENT_URI. A cancelled pick starts
        // nothing and moves the selection back to the history tab.
        tabs().getTabAt(2).select();
        Intent pick = next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
        assertNull(next());
        assertTrue(tabs().getChildAt(1).isSelected());
        tabs().getTabAt(2).select();
        pick = next();
        // The picked number is dialed with the prefix placed before it as stored: 0039 plus
        // 03-1234-0001 gives tel:003903-1234-0001. The history tab is selected again afterwards.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/" + contactId)));
        assertEquals("tel:003903-1234-0001", next().getDataString());
        assertTrue(tabs().getChildAt(1).isSelected());
    }
}
