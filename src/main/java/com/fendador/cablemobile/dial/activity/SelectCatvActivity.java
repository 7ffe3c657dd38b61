/*
 * Lets the user pick a cable station from a spinner and saves the choice to SettingsStore.
 * CatvLoader fetches the station list in the background. Both its success and its error callback
 * fill catvItems and catvNames through StationLoader, rebuild the spinner and set dataLoaded. Each
 * spinner selection copies the chosen StationInfo into the catv fields, and the confirm button
 * writes those fields, records analytics and user tags, then finishes. Until data has loaded, the
 * button only shows a dialog, and Back is ignored unless the screen was opened from the settings.
 */
package com.fendador.cablemobile.dial.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.adapter.StringSpinnerAdapter;
import com.fendador.cablemobile.dial.calllog.StationInfo;
import com.fendador.cablemobile.dial.task.CatvLoader;
import com.fendador.cablemobile.dial.tracking.UserTagManager;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.SettingsStore;
import com.fendador.cablemobile.dial.util.StationLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SelectCatvActivity extends AppCompatActivity {

    /**
     * Selection held between a spinner pick and the button tap. These start empty and are filled
     * by onItemSelected only once catvItems is set.
     */
    private String catvId = "";
    private String catvName = "";
    private String catvPrefix = "";
    private String hpTitle = "";
    private String hpUrl = "";
    private String myPageTitle = "";
    private String myPageUrl = "";

    private int spinnerPosition = 0;
    /**
     * catvItems holds StationInfo objects and catvNames their display strings. onItemSelected
     * indexes catvItems with a spinner position over catvNames, so both lists must share order and
     * length.
     */
    private ArrayList catvItems = null;
    private ArrayList catvNames = null;

    /**
     * dataLoaded becomes true after either loader callback. isFirstLoad makes only the placeholder
     * spinner skip restoring the saved position.
     */
    private boolean dataLoaded;
    private boolean isFirstLoad = true;
    private boolean isTransitionFromSetting;

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_catv);

        Toolbar toolbar = (Toolbar) findViewById(R.id.select_tool_bar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        isTransitionFromSetting = getIntent().getBooleanExtra("isTransitionFromSetting", false);
        if (isTransitionFromSetting) {
            TextView selectCatvButton = (TextView) findViewById(R.id.select_catv_button);
            selectCatvButton.setText(getString(R.string.select_catv_button_from_setting_name));

            toolbar.setTitle(getString(R.string.setting_change_catv));
            toolbar.setNavigationIcon(R.drawable.icon_back_arrow);
        }

        dataLoaded = false;
        isFirstLoad = true;

        // A one-entry placeholder list shown while loading. catvItems is still null, so selecting
        // this entry stores nothing.
        catvNames = new ArrayList();
        catvNames.add(getString(R.string.loading_message));
        setupSpinner(isFirstLoad);
        isFirstLoad = false;

        final SelectCatvActivity activity = this;
        findViewById(R.id.select_catv_button).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                if (!dataLoaded) {
                    showConfirmDialog();
                } else {
                    // These writes come before the tag label is built, because the label reads
                    // name and id back from SettingsStore. For example, name "Name" and id "12"
                    // give "Name|12".
                    SettingsStore.putBoolean("isSelected", true);
                    SettingsStore.putString("name", catvName);
                    SettingsStore.putString("prefix", catvPrefix);
                    SettingsStore.putString("hpTitle", hpTitle);
                    SettingsStore.putString("hpUrl", hpUrl);
                    SettingsStore.putString("myPageTitle", myPageTitle);
                    SettingsStore.putString("myPageUrl", myPageUrl);
                    SettingsStore.putString("id", catvId);
                    SettingsStore.putInt("spinnerPosition", spinnerPosition);

                    AnalyticsTracker.trackEvent("局選択画面", catvName, "タップ");
                    String label = SettingsStore.getString("name") + "|" + SettingsStore.getString("id");

                    UserTagManager.init(activity);
                    // The SelectCATV and AppType tags are each set to a single-item list, and
                    // commit applies them.
                    UserTagManager.getInstance().getProfile().getTags().put("SelectCATV", Arrays.asList(new String[]{label}));
                    UserTagManager.getInstance().getProfile().getTags().put("AppType", Arrays.asList(new String[]{getString(R.string.app_type)}));
                    UserTagManager.getInstance().getProfile().getTags().commit();

                    finish();
                }
            }
        });

        loadCatvData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.startSession();
    }

    private void loadCatvData() {
        final StationLoader stationLoader = new StationLoader(this);

        final CatvLoader catvLoader = new CatvLoader(this);
        catvLoader.setListener(new CatvLoader.CatvLoadListener() {
            @Override
            public void onError() {
                // On failure the list comes from stationLoader.loadStations instead of the
                // response. On success the response is parsed and afterwards handed to
                // saveStations. Either way dataLoaded is set, so the button can save a choice.
                stationLoader.loadStations();
                catvItems = stationLoader.getStations();
                catvNames = stationLoader.getStationNames();
                setupSpinner(isFirstLoad);
                dataLoaded = true;
            }

            @Override
            public void onLoaded(JSONObject response) {
                stationLoader.parseStations(response);
                catvItems = stationLoader.getStations();
                catvNames = stationLoader.getStationNames();
                setupSpinner(isFirstLoad);
                dataLoaded = true;
                stationLoader.saveStations(response);
            }
        });
        catvLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupSpinner(boolean isFirst) {
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this);
        adapter.setItems(catvNames);

        Spinner spinner = (Spinner) findViewById(R.id.select_catv);
        spinner.setAdapter(adapter);

        if (!isFirst) {
            // Restores the position saved with the last choice. After a real load this reselects
            // the earlier station, or index 0 when none was saved.
            spinner.setSelection(SettingsStore.getInt("spinnerPosition", 0));
        }

        // A Spinner reports its initial selection through this listener after layout, so the catv
        // fields are filled even if the user never touches it.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (catvItems != null) {
                    StationInfo si = (StationInfo) catvItems.get(position);
                    catvId = si.getId();
                    catvName = si.getName();
                    catvPrefix = si.getPrefix();
                    hpTitle = si.getFirstTitle();
                    hpUrl = si.getFirstUrl();
                    myPageTitle = si.getSecondTitle();
                    myPageUrl = si.getSecondUrl();
                    spinnerPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showConfirmDialog() {
        // Any earlier dialog is dismissed first so repeated taps do not stack dialogs; the field
        // then refers to the one on screen.
        if (dialog != null) {
            dialog.dismiss();
        }

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setTitle(R.string.select_catv_dialog_title)
                .setMessage(R.string.select_catv_dialog_message);
        builder.setPositiveButton(R.string.select_catv_dialog_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectCatvActivity.this.dialog.dismiss();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Back is ignored unless this screen was opened from the settings
                    if (!isTransitionFromSetting) {
                        // Returning true consumes the key before super sees it, so the screen
                        // stays open.
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen, and the call still goes on to super, whose result is
            // returned.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
