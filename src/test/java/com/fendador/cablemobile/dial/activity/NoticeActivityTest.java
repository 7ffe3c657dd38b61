/*
 * Runs NoticeActivity under Robolectric against StubServer, which serves notices.json from a data
 * directory on the port of server_url. The tests cover paging through the footer row, refresh, an
 * empty first page, retry after a failed load, and opening a notice, which marks it read.
 * awaitRows waits until the adapter holds the given row count and the progress area is gone. The
 * server is stopped after each test.
 */
package com.fendador.cablemobile.dial.activity;

import static com.fendador.cablemobile.dial.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.calllog.Notice;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.HostData;
import stubs.Launch;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private ActivityController<NoticeActivity> controller;
    private NoticeActivity a;
    private ListView list;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        a = controller.get();
        list = a.findViewById(R.id.setting_listview);
    }

    private void awaitRows(int rows) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && a.findViewById(R.id.progress_bar_area).getVisibility() == View.GONE);
    }

    private View click(int position) {
        // The row passed to performItemClick is built by the adapter, so click works for any
        // position the adapter has, whether or not it is laid out.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        return row;
    }

    private String title(int position) {
        return ((Notice) list.getItemAtPosition(position)).getTitle();
    }

    @Test
    public void footerLoadsNextPagesAndRefreshStartsAgain() throws Exception {
        server = startServer();
        open();
        // The first page gives 10 notices plus a footer row, 11 in all. Clicking the footer at
        // position 10 loads the next page, which brings the list to 12 rows and removes the
        // footer.
        awaitRows(11);
        assertEquals(List.of("年末年始の窓口営業について", "掲載日", "2026/12/01"), Launch.texts(list.getChildAt(0)));
        assertEquals(1, list.getFooterViewsCount());
        click(10);
        awaitRows(12);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("サービス開始のご案内", title(11));
        // Refresh starts again from the first page: 11 rows, with the footer back.
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        awaitRows(11);
        assertEquals("年末年始の窓口営業について", title(0));
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void emptyPageShowsHeaderRow() throws Exception {
        // An empty array gives a single row, the no-notices header, and clicking it opens nothing.
        Files.writeString(new File(tmp.getRoot(), "notices.json").toPath(), "[]");
        server = StubServer.start(Uri.parse(app().getString(R.string.server_url)).getPort(), tmp.getRoot());
        open();
        awaitRows(1);
        assertEquals(List.of("お知らせはありません"), Launch.texts(list.getChildAt(0)));
        click(0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // A later page that comes back empty leaves the listed notices where they are.
        JSONArray all = new JSONArray(Files.readString(new File(HostData.dataDir(), "notices.json").toPath()));
        Files.writeString(new File(tmp.getRoot(), "notices.json").toPath(), all.toString());
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        awaitRows(11);
        // Removing the last two entries leaves only the 10 notices already listed. The footer's
        // load then adds no rows, and the list ends at 10 rows with no footer.
        all.remove(11);
        all.remove(10);
        Files.writeString(new File(tmp.getRoot(), "notices.json").toPath(), all.toString());
        click(10);
        awaitRows(10);
        // No header row remains, so position 0 is the first notice and opens its detail.
        assertEquals(0, list.getHeaderViewsCount());
        click(0);
        assertEquals("年末年始の窓口営業について", shadowOf(a).getNextStartedActivity().getStringExtra("noticeTitle"));
    }

    @Test
    public void failedLoadOffersRetryOfThatPage() throws Exception {
        // No server is running yet, so the first load fails and the error dialog appears. Its
        // positive button retries after the server has started, and the dialog is closed once the
        // load succeeds.
        open();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("お知らせを取得できませんでした。", shadowOf(d).getMessage().toString());
        server = startServer();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitRows(11);
        assertFalse(d.isShowing());
        assertEquals("年末年始の窓口営業について", title(0));
        // A next page that failed and was closed is asked for again by the footer.
        server.stop();
        click(10);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != d);
        // The negative button closes the error dialog without retrying. The footer stays, so
        // clicking it again asks for that page once more.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        server = startServer();
        click(10);
        awaitRows(12);
        assertEquals("サービス開始のご案内", title(11));
    }

    @Test
    public void tappedNoticeOpensDetailAndIsMarkedRead() throws Exception {
        server = startServer();
        open();
        awaitRows(11);
        // Position 2 is the third notice. Its detail shows the toolbar title, the title, the date,
        // the message and the URL, and its campaign id c010 is stored as true in the default
        // preferences.
        click(2);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), intent.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals(List.of("お知らせ詳細", "メンテナンスのお知らせ", "2026/10/01", "深夜に設備の点検を行います。",
                "http://example.jp/notice/10"), Launch.texts(detail.getWindow().getDecorView()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("c010", false));
        // Pausing and resuming redraws the list, and await(() -> true) idles the looper once. Row
        // 2 then has the read background color, while unread row 1 has no background.
        controller.pause().resume();
        await(() -> true);
        int read = a.getColor(R.color.notice_already_read_background);
        assertEquals(read, ((ColorDrawable) list.getChildAt(2).findViewById(R.id.notice_list).getBackground()).getColor());
        assertNull(list.getChildAt(1).findViewById(R.id.notice_list).getBackground());
    }
}
