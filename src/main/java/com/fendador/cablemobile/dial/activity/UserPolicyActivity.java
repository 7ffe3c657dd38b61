/*
 * Picks one of two bundled text assets from a boolean extra, titles the toolbar to match and shows
 * the whole asset in one text view. The extra defaults to false, so an intent without it shows the
 * user policy. Resuming starts an analytics session, which BaseActivity.onPause ends.
 */
package com.fendador.cablemobile.dial.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the open-source licences (extra read_open_source_license_page) or the user policy (extra
 * read_user_policy_page), each a text asset.
 */
public class UserPolicyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_policy);

        boolean license = getIntent().getBooleanExtra("read_open_source_license_page", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_tool_bar);
        toolbar.setTitle(getString(license ? R.string.license_toolbar_name : R.string.user_policy_toolbar_name));
        setSupportActionBar(toolbar);

        TextView text = (TextView) findViewById(R.id.user_policy_text);
        text.setText(readAsset(license ? "text/license.txt" : "text/user_policy.txt"));
    }

    private String readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.startSession();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this screen and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
