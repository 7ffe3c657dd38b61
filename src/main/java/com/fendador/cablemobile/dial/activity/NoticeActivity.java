/*
 * Shows a paged list of notices fetched by NoticeLoader, and opens NoticeDetailActivity for a
 * tapped notice. loadNotices runs one background load at a time, guarded by isLoading. Its
 * listener appends the page through bindNotices, shows or hides the "load more" footer through
 * updateFooter, attaches the adapter after the first page and hides the touch-blocking progress
 * overlay. A footer tap requests currentPage + 1, and the refresh menu item empties the adapter
 * and starts again from page zero. A failed load offers a dialog that retries the same page.
 */
package com.fendador.cablemobile.dial.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.adapter.NoticeListAdapter;
import com.fendador.cablemobile.dial.calllog.Notice;
import com.fendador.cablemobile.dial.task.NoticeLoader;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    /**
     * firstPage is both the number of the first page requested and the list position of the "no
     * notices" header, which sits at row 0 whenever it is present.
     */
    private final int firstPage = 0;
    private int currentPage = 0;
    /**
     * Caps of one: updateFooter and bindNotices compare the ListView's counts against them, so
     * later pages never add a second header or footer.
     */
    private final int maxHeaderCount = 1;
    private final int maxFooterCount = 1;

    /**
     * Set from the start of a load until its listener reports success or error. While it is set,
     * further loadNotices calls do nothing, so repeated footer taps cannot fetch the same page
     * twice at once.
     */
    private boolean isLoading = false;

    private ListView noticeListView;

    private NoticeListAdapter adapter = null;

    private View headerView;
    private View footerView;

    /**
     * progressBarArea is the overlay shown while a page loads and hidden again by hideProgress.
     */
    private FrameLayout progressBarArea;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.select_tool_bar);
        toolbar.setTitle(getString(R.string.notice_toolbar_name));
        toolbar.inflateMenu(R.menu.menu_notice);
        setSupportActionBar(toolbar);

        noticeListView = (ListView) findViewById(R.id.setting_listview);
        final NoticeActivity activity = this;
        noticeListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The "no notices" header row is not clickable
                if (!(noticeListView.getHeaderViewsCount() > 0) || !(position == firstPage)) {
                    // The footer row loads the next page
                    if ((noticeListView.getFooterViewsCount() > 0) && (position == adapter.getCount())) {
                        // currentPage moves on only once that page has loaded.
                        loadNotices(currentPage + 1);
                        progressBarArea.setVisibility(View.VISIBLE);
                    } else {
                        // Example: with ten notices at positions 0 to 9, the footer sits at
                        // position 10, which equals adapter.getCount(). Any smaller position
                        // reaches this branch and names a notice.
                        Intent intent = new Intent(activity, NoticeDetailActivity.class);
                        // The position is used directly as an adapter index. This works because
                        // the header is shown only while no notice is listed, so no header sits
                        // above them.
                        intent.putExtra("noticeCreateDate", adapter.getNotice(position).getCreateDate());
                        intent.putExtra("noticeTitle", adapter.getNotice(position).getTitle());
                        intent.putExtra("noticeMessage", adapter.getNotice(position).getMessage());
                        intent.putExtra("noticeCampaignId", adapter.getNotice(position).getCampaignId());
                        intent.putExtra("noticeUrl", adapter.getNotice(position).getUrl());
                        startActivity(intent);
                    }
                }
            }
        });

        // The adapter is created here but is attached to the ListView only when page zero arrives,
        // after the header and footer have been settled.
        adapter = new NoticeListAdapter(this);
        loadNotices(currentPage);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        progressBarArea = (FrameLayout) findViewById(R.id.progress_bar_area);
        // Returning true consumes every touch on the visible overlay, so the list beneath cannot
        // be tapped or scrolled while a page loads.
        progressBarArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Starts a NoticeLoader for the given page on the thread-pool executor. The listener captures
     * page, so a retry from the error dialog asks for the same page again, and a success records
     * that page as currentPage.
     */
    private void loadNotices(int page) {
        if (!isLoading) {
            isLoading = true;
            NoticeLoader loader = new NoticeLoader(this, page);
            final NoticeActivity activity = this;
            loader.setListener(new NoticeLoader.NoticeLoadListener() {
                @Override
                public void onError() {
                    // The overlay is hidden before the dialog so the dialog's buttons can be
                    // reached. Retry starts a new load for the same page and shows the overlay
                    // again, while Close leaves the list as it was.
                    hideProgress();

                    new AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.notice_error_dialog_title))
                            .setMessage(getString(R.string.notice_error_dialog_message))
                            .setPositiveButton(getString(R.string.notice_error_dialog_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadNotices(page);
                                    progressBarArea.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.close), null)
                            .setCancelable(true)
                            .show();

                    // isLoading is cleared after the dialog is built. The retry runs only later,
                    // on a tap, by which time the flag is false and loadNotices accepts the call.
                    isLoading = false;
                }

                @Override
                public void onLoaded(JSONArray content, boolean hasNext) {
                    // currentPage advances only here, so a failed next-page load leaves it
                    // unchanged and another footer tap asks for the same page.
                    currentPage = page;
                    // The header and footer are settled before setAdapter on the first page,
                    // because on older Android releases a ListView accepts header and footer views
                    // only before its adapter is set.
                    updateFooter(hasNext);
                    bindNotices(content);
                    if (page == firstPage) {
                        noticeListView.setAdapter(adapter);
                    }
                    hideProgress();
                    isLoading = false;
                }
            });
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Adds the shared footer when hasNext is true and none is present, and removes it otherwise.
     * The same inflated instance is reused because removeFooterView matches the exact view object
     * that was added.
     */
    private void updateFooter(boolean hasNext) {
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.notice_listview_footer, null);
        }

        if (hasNext) {
            if (noticeListView.getFooterViewsCount() < maxFooterCount) {
                noticeListView.addFooterView(footerView);
            }
        } else {
            if (noticeListView.getFooterViewsCount() > 0) {
                noticeListView.removeFooterView(footerView);
            }
        }
    }

    /**
     * Hides the overlay. The interpolator returns 0 for every input, which pins the progress
     * animation at its start.
     */
    private void hideProgress() {
        progressBar.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return 0;
            }
        });
        progressBarArea.setVisibility(View.GONE);
    }

    /**
     * Appends the page to the adapter. An empty page adds the "no notices" header when no notice
     * is listed, and a non-empty page removes it.
     */
    private void bindNotices(JSONArray content) {
        // Inflated once and reused, so removeHeaderView finds the same view instance that
        // addHeaderView attached.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.notice_listview_header, null);
        }

        if (content.length() > 0) {
            for (int i = 0; i < content.length(); i++) {
                try {
                    // getString throws JSONException when a key is missing, so a malformed entry
                    // is logged and skipped while the rest of the page is still added.
                    JSONObject object = content.getJSONObject(i);

                    Notice notice = new Notice();
                    notice.setTitle(object.getString("Title"));
                    notice.setMessage(object.getString("Body"));
                    notice.setCreateDate(object.getString("CreationDate"));
                    notice.setCampaignId(object.getString("CampaignId"));
                    notice.setUrl(object.getString("Url"));

                    adapter.addNotice(notice);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (noticeListView.getHeaderViewsCount() > 0) {
                noticeListView.removeHeaderView(headerView);
            }

        } else {
            // Only while no notice is listed, so the header never shifts notice positions.
            if (adapter.getCount() == 0 && noticeListView.getHeaderViewsCount() < maxHeaderCount) {
                noticeListView.addHeaderView(headerView);
            }
        }

        // Redraws the visible rows so appended notices and any header change appear at once.
        noticeListView.invalidateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the rows whenever the screen returns, for instance from NoticeDetailActivity
        // after it has stored a flag keyed by the notice's campaign id.
        adapter.notifyDataSetChanged();
        AnalyticsTracker.startSession();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notice, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh order: the adapter is emptied and the footer removed first, so the
                // page-zero result rebuilds the list from nothing and meets the empty-list
                // condition for the header in bindNotices. setAdapter then runs again because the
                // page equals firstPage.
                adapter.clear();
                adapter.notifyDataSetChanged();
                updateFooter(false);
                currentPage = firstPage;
                loadNotices(currentPage);
                progressBarArea.setVisibility(View.VISIBLE);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
