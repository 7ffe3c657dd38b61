/*
 * Shows one notice that NoticeActivity passes in as string extras, and marks it read. The extra
 * keys here must match the ones NoticeActivity writes; a missing extra arrives as null from
 * getStringExtra. The read flag is a boolean in SettingsStore keyed by the campaign id itself, so
 * notices that share a campaign id also share that flag.
 */
package com.fendador.cablemobile.dial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.SettingsStore;

public class NoticeDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.select_tool_bar);
        toolbar.setTitle(getString(R.string.notice_detail_toolbar_name));
        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        TextView title = (TextView) findViewById(R.id.notice_detail_title);
        title.setText(intent.getStringExtra("noticeTitle"));

        TextView createDate = (TextView) findViewById(R.id.notice_detail_create_date);
        createDate.setText(intent.getStringExtra("noticeCreateDate"));

        TextView message = (TextView) findViewById(R.id.notice_detail_message);
        message.setText(intent.getStringExtra("noticeMessage"));

        TextView url = (TextView) findViewById(R.id.notice_detail_url);
        url.setText(intent.getStringExtra("noticeUrl"));

        // Mark this campaign's notice as read
        SettingsStore.putBoolean(intent.getStringExtra("noticeCampaignId"), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.startSession();
    }

    /**
     * The home (up) item finishes this screen and returns to the notice list; every other item
     * goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
