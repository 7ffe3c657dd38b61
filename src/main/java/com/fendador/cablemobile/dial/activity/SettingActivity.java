/*
 * Builds the settings screen from values in SettingsStore. It offers links to the station's home
 * page, my page and privacy page, switches for the call dialog and heads-up notifications, a route
 * to the system notification settings, and entries that open SelectCatvActivity or
 * UserPolicyActivity. setupViews runs on create. onRestart recreates the activity, so setupViews
 * runs again with the current stored values whenever the user comes back. Heads-up can be toggled
 * only when isNotificationEnabled finds the app's notification op allowed, which it reads through
 * reflection on AppOpsManager.
 */
package com.fendador.cablemobile.dial.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.SettingsStore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingActivity extends BaseActivity {

    /**
     * Names looked up reflectively in isNotificationEnabled: the method checkOpNoThrow, and the
     * static field that holds the notification op code.
     */
    private final String checkOpMethod = "checkOpNoThrow";
    private final String postNotificationOp = "OP_POST_NOTIFICATION";

    /**
     * Compile-time constants, which the switch in startScreen needs for its case labels. Each one
     * picks which extra the started screen receives.
     */
    private final int typeNone = 0;
    private final int typeCatv = 1;
    private final int typePolicy = 2;
    private final int typeLicense = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.select_tool_bar);
        toolbar.setTitle(getString(R.string.setting_toolbar_name));
        setSupportActionBar(toolbar);

        setupViews();
    }

    private void setupViews() {
        // A link row is shown only when its URL is stored; the click handler reads the URL again
        // at tap time.
        if (!TextUtils.isEmpty(SettingsStore.getString("hpUrl"))) {
            TextView hpTitle = (TextView) findViewById(R.id.hp_title);
            hpTitle.setText(SettingsStore.getString("hpTitle"));
            findViewById(R.id.hp).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    openUrl(SettingsStore.getString("hpUrl"));
                }
            });
        } else {
            findViewById(R.id.hp).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(SettingsStore.getString("myPageUrl"))) {
            TextView myPageTitle = (TextView) findViewById(R.id.mypage_title);
            myPageTitle.setText(SettingsStore.getString("myPageTitle"));
            findViewById(R.id.mypage).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View view) {
                    openUrl(SettingsStore.getString("myPageUrl"));
                }
            });
        } else {
            findViewById(R.id.mypage).setVisibility(View.GONE);
        }

        findViewById(R.id.change_catv).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                startScreen(SelectCatvActivity.class, typeCatv);
            }
        });

        final SwitchCompat callDialogSwitch = (SwitchCompat) findViewById(R.id.show_call_dialog_switch);
        // The stored state is applied before the listener is attached, so restoring it does not
        // write it back.
        callDialogSwitch.setChecked(SettingsStore.getBoolean("call_dialog"));

        // A tap anywhere on the row toggles the switch, and the switch listener then stores the
        // new state.
        findViewById(R.id.call_dialog_setting).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                callDialogSwitch.setChecked(!callDialogSwitch.isChecked());
            }
        });

        callDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsStore.putBoolean("call_dialog", callDialogSwitch.isChecked());
            }
        });

        findViewById(R.id.receive_notification).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                // Three branches by API level. Android 8.0 and later pass the standard package
                // extra, and 5.0 to 7.1 pass "app_package" and "app_uid" extras to the same
                // settings action. 4.4 and earlier open the app's details page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                }
                startActivity(intent);
            }
        });

        final SwitchCompat headUpSwitch = (SwitchCompat) findViewById(R.id.push_header_switch);
        // When notifications are off, the switch is shown unchecked and disabled without changing
        // the stored isHeadUp, because its listener is attached only below.
        if (!isNotificationEnabled()) {
            headUpSwitch.setEnabled(false);
            headUpSwitch.setChecked(false);
            TextView headUpText = (TextView) findViewById(R.id.head_up_notification_text);
            headUpText.setTextColor(Color.GRAY);
        } else {
            headUpSwitch.setChecked(SettingsStore.getBoolean("isHeadUp"));
        }

        findViewById(R.id.head_up_notification).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                // A disabled switch keeps its state, and the stored isHeadUp with it.
                if (headUpSwitch.isEnabled()) {
                    headUpSwitch.setChecked(!headUpSwitch.isChecked());
                }
            }
        });

        headUpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SettingsStore.putBoolean("isHeadUp", headUpSwitch.isChecked());
            }
        });

        TextView privacyTitle = (TextView) findViewById(R.id.privacy_title);
        privacyTitle.setText(SettingsStore.getString("privacy_title"));
        findViewById(R.id.privacy).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                openUrl(SettingsStore.getString("privacy_url"));
            }
        });

        findViewById(R.id.license).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                startScreen(UserPolicyActivity.class, typeLicense);
            }
        });

        TextView versionTitle = (TextView) findViewById(R.id.version_title);
        versionTitle.setText(getString(R.string.version, "1.0.4"));
    }

    // Reads the notification app-op through reflection
    private boolean isNotificationEnabled() {
        AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = this.getApplicationInfo();
        String pkg = getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;

        try {
            // Class.forName on AppOpsManager's own name yields that same class. The method looked
            // up takes an op code, a uid and a package name.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpMethod, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(postNotificationOp);
            // Field.get ignores its argument for a static field, so value is the notification op
            // code itself.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached only when a reflective step throws one of the caught exceptions. False then
        // disables the heads-up switch as if notifications were off.
        return false;
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Starts cls with one boolean extra chosen by type. typeCatv marks SelectCatvActivity as
     * opened from the settings, which changes its title and allows Back. typeLicense and
     * typePolicy set the matching page flag, and any other type adds no extra.
     */
    private void startScreen(Class<?> cls, int type) {
        Intent intent = new Intent(this, cls);
        switch (type) {
            case typeCatv:
                intent.putExtra("isTransitionFromSetting", true);
                break;
            case typeLicense:
                intent.putExtra("read_open_source_license_page", true);
                break;
            case typePolicy:
                intent.putExtra("read_user_policy_page", true);
                break;
        }
        startActivity(intent);
    }

    // Reopens this screen without animation
    private void restartActivity() {
        // Reuses the current intent. Zero transitions on both sides, plus
        // FLAG_ACTIVITY_NO_ANIMATION, keep the finish and the restart from animating, so the
        // screen appears to refresh in place.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restartActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.startSession();
    }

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
