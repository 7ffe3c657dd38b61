/*
 * Hosts the main screen: a toolbar above a three-tab pager (keypad, call history, contacts), whose
 * tab and page listeners keep the toolbar title, the history delete icon and the shared
 * CallHistoryAdapter.editMode flag in step. onCreate does several things in order: it syncs
 * contacts or requests the permission, starts the token service, and sends the user to
 * SelectCatvActivity while no company is chosen. It then seeds default settings and holds back
 * crash reporting until a one-time agreement dialog is accepted. The contacts tab shows no page of
 * its own. It launches the system phone picker, and onActivityResult switches back to the earlier
 * tab and dials the picked number, either directly or through a confirmation dialog.
 */
package com.fendador.cablemobile.dial.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.fendador.cablemobile.dial.HomeApplication;
import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.adapter.CallHistoryAdapter;
import com.fendador.cablemobile.dial.adapter.TabPagerAdapter;
import com.fendador.cablemobile.dial.fragment.CallHistoryFragment;
import com.fendador.cablemobile.dial.service.FcmTokenListenerService;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.ContactSyncTask;
import com.fendador.cablemobile.dial.util.PhoneNumberFormatter;
import com.fendador.cablemobile.dial.util.SettingsStore;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends BaseActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Position of the tab most recently left, recorded by onTabUnselected. onActivityResult
     * reselects it, so the contacts tab, which only launches a picker, does not stay selected
     * after the picker returns.
     */
    private int selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (!hasContactsPermission()) {
            // Without contacts permission the sync is skipped here and permission is requested
            // with code 1.
            BaseActivity.requestPermission(1);
        } else {
            // The thread pool executor lets the sync run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new ContactSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        startService(new Intent(this, FcmTokenListenerService.class));

        // When the selection of cable TV company is not yet set, lead the user to select a company.
        if (!SettingsStore.getBoolean("isSelected")) {
            // The selection screen is started on top of this one, but onCreate keeps going, so the
            // views and default settings below are still set up underneath it.
            Intent selectCatvIntent = new Intent(this, SelectCatvActivity.class);
            startActivity(selectCatvIntent);
        }

        // The application holds this history fragment so that the page listener and the delete
        // menu item can reach it through HomeApplication.getHistoryFragment(). It is set here,
        // before any page change or menu tap can call reloadCallLog on it.
        HomeApplication.setHistoryFragment(new CallHistoryFragment());
        setupViews();

        // Initialize the settings in response to the first boot of the application.
        if (!SettingsStore.contains("call_dialog")) {
            // Defaults: the call confirmation dialog starts off, so calls are placed at once, and
            // isHeadUp starts on. Keys that already exist keep the user's value.
            SettingsStore.putBoolean("call_dialog", false);
        }
        if (!SettingsStore.contains("isHeadUp")) {
            SettingsStore.putBoolean("isHeadUp", true);
        }

        // agree_policy is only written when the user accepts the dialog. Until then the dialog
        // appears each time the activity is created, and Crashlytics is not started from here.
        if (!SettingsStore.contains("agree_policy")) {
            showAgreementDialog();
        } else {
            initAnalytics();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Contacts are synced again every time the activity returns to the foreground, because
        // they may have changed while the user was away. The analytics session is also restarted
        // on each resume.
        if (hasContactsPermission()) {
            new ContactSyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        AnalyticsTracker.startSession();
    }

    /**
     * Builds the toolbar, the pager and the tab strip, and stores them in the fields the listeners
     * read. It must run after setContentView, because every view is looked up in that layout.
     */
    private void setupViews() {
        toolbar = (Toolbar) findViewById(R.id.main_tool_bar);
        toolbar.setTitle(getString(R.string.toolbar_title_dial));

        // Inflate the toolbar menu and use the toolbar as the action bar.
        toolbar.inflateMenu(R.menu.menu_main);
        setSupportActionBar(toolbar);

        // Set view pager.
        pagerAdapter = new TabPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        // Tabs are added with null fragments and titles. TabPagerAdapter.getItem builds the
        // fragments for positions 0 to 2 itself, so these three calls only fix the page count and
        // the icons that createTabView draws.
        pagerAdapter.setLayoutRes(R.layout.tab_item);
        pagerAdapter.addTab(null, null, R.drawable.icon_dial);
        pagerAdapter.addTab(null, null, R.drawable.icon_history);
        pagerAdapter.addTab(null, null, R.drawable.icon_contact);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // The pager's id is changed after the adapter is attached. FragmentPagerAdapter uses the
        // container's id in the tags of the fragments it adds.
        viewPager.setId(R.id.main_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leave edit mode when the first page is selected.
                if (position == 0) {
                    // editMode is a static field shared by every CallHistoryAdapter. Resetting it
                    // and reloading the history fragment rebinds each row with dial buttons
                    // instead of delete buttons, and the icon is switched back to the trash box to
                    // match.
                    CallHistoryAdapter.editMode = 0;
                    MenuItem deleteHistory = toolbar.getMenu().findItem(R.id.action_history_delete);
                    deleteHistory.setIcon(R.drawable.icon_trashbox);
                    HomeApplication.getHistoryFragment().reloadCallLog();
                    HomeApplication.getHistoryFragment().notifyDataChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set tab layout (fixed mode, fill gravity).
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager creates the tabs from the adapter's count. The custom tab views are
        // therefore assigned after it, in the loop below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(createTabListener());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // createTabView marks the view for position 0 as selected, matching the pager's first
            // page.
            tab.setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_history_delete:
                // The delete item toggles editMode between 0 (dial buttons) and 1 (delete
                // buttons). Its icon switches between the trash box and the check mark to show the
                // mode, and the history fragment is reloaded so that each row is rebound in the
                // new mode.
                MenuItem deleteHistory = toolbar.getMenu().findItem(R.id.action_history_delete);
                if (CallHistoryAdapter.editMode == 0) {
                    CallHistoryAdapter.editMode = 1;
                    deleteHistory.setIcon(R.drawable.icon_check);
                } else {
                    CallHistoryAdapter.editMode = 0;
                    deleteHistory.setIcon(R.drawable.icon_trashbox);
                }
                HomeApplication.getHistoryFragment().reloadCallLog();
                HomeApplication.getHistoryFragment().notifyDataChanged();
                break;
            case R.id.action_setting:
                // Show setting activity by pressing a button on the toolbar
                AnalyticsTracker.trackEvent("ツールバー(タブ)", "設定", "タップ");

                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Both handled items still reach the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions 0 and 1 set the toolbar title, show the delete item only on the history tab, and
     * move the pager by hand. Position 2 does not show a page: it opens the system phone picker
     * with request code 1, which is the code onActivityResult expects. Each handled tab also logs
     * an analytics event.
     */
    private TabLayout.OnTabSelectedListener createTabListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MenuItem deleteHistory = toolbar.getMenu().findItem(R.id.action_history_delete);

                switch (tab.getPosition()) {
                    case 0: {
                        // Set tool bar title to "Dial".
                        toolbar.setTitle(getString(R.string.toolbar_title_dial));
                        deleteHistory.setVisible(false);
                        viewPager.setCurrentItem(tab.getPosition());

                        AnalyticsTracker.trackEvent("ツールバー(タブ)", "キーパッド", "タップ");
                        break;
                    }
                    case 1: {
                        // Set tool bar title to "Call History".
                        toolbar.setTitle(getString(R.string.toolbar_title_call_history));
                        if (deleteHistory != null) {
                            deleteHistory.setVisible(true);
                        }
                        viewPager.setCurrentItem(tab.getPosition());

                        AnalyticsTracker.trackEvent("ツールバー(タブ)", "発着信履歴", "タップ");
                        break;
                    }
                    case 2: {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, 1);
                        AnalyticsTracker.trackEvent("ツールバー(タブ)", "連絡先アプリ", "起動");
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Records the tab being left. When the contacts tab is tapped, this holds the tab
                // to return to after the picker closes.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        };
    }

    // Reselects the previous tab and places a call to the number picked from the contacts.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This runs for every result, so a cancelled pick also returns to the earlier tab.
        tabLayout.getTabAt(selectedTab).select();

        // Only request code 1 with a returned intent that holds data goes on to place a call.
        if (requestCode == 1 && intent != null && intent.getData() != null
                && !TextUtils.isEmpty(intent.getData().toString())) {
            // The picked Phone row is queried with a null projection, so all its columns are
            // returned. If no row is found, phoneNo and name keep their initial values.
            Cursor cursor = this.getContentResolver().query(intent.getData(), null, null, null, null);
            String phoneNo = "", name = "";
            if (cursor.moveToFirst()) {
                phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // The number is reformatted with formatWithPrefix and the flag set to true, the
                // same call the history list makes before it dials.
                phoneNo = PhoneNumberFormatter.formatWithPrefix(phoneNo, true);
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();

            // Checks call phone permission.
            boolean permissionDenied = (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_DENIED);
            if (permissionDenied) {
                // Without CALL_PHONE, permission is requested with code 3 and the picked number is
                // not kept, so the user has to pick again.
                BaseActivity.requestPermission(3);
            } else {
                // Make a call when the setting of "Show conformation dialog" is off,
                // otherwise, just show a dialog for it.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
                boolean isCallDialog = SettingsStore.getBoolean("call_dialog");
                if (isCallDialog) {
                    BaseActivity.showCallConfirmDialog(this,
                            callIntent, phoneNo, name);
                } else {
                    startActivity(callIntent);
                }
            }
        }
    }

    private void showAgreementDialog() {
        // The dialog cannot be cancelled and offers only a positive button, so it stays on screen
        // until the user agrees.
        new MaterialDialog.Builder(this)
                .title(R.string.analytics_agreement_title)
                .cancelable(false)
                .content(getString(R.string.analytics_agreement_message, getString(R.string.app_name)))
                .contentColor(Color.BLACK)
                .positiveText(R.string.analytics_agreement_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // agree_policy is stored first, so crash reporting starts opted in.
                        SettingsStore.putBoolean("agree_policy", true);
                        initAnalytics();
                    }
                })
                .contentGravity(GravityEnum.CENTER)
                .show();
    }

    /**
     * Builds Crashlytics with its core disabled unless SettingsStore reports the policy as agreed,
     * then initialises Fabric with it. It is called from onCreate when agree_policy already
     * exists, and from the dialog right after that key is stored.
     */
    private void initAnalytics() {
        // Opt out unless the user agreed to the policy
        boolean optOut = !SettingsStore.isAgreedPolicy();
        CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(optOut)
                .build();

        Fabric.with(this, new Crashlytics.Builder()
                .core(crashlyticsCore)
                .build());
    }
}
