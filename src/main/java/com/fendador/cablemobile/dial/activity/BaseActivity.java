package com.fendador.cablemobile.dial.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;

/**
 * Base of the app's screens: permission requests from anywhere in the app, the call confirmation
 * dialog, and the end of the analytics session when a screen pauses.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.CALL_PHONE};

    /**
     * The screen created or resumed last, which permission requests are made on.
     */
    private static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.endSession();
    }

    /**
     * Asks for the app's permissions on the current screen with the given request code.
     */
    public static void requestPermission(int code) {
        currentActivity.requestPermissions(PERMISSIONS, code);
    }

    /**
     * Shows the name and number, and starts the call only from the positive button.
     */
    public static void showCallConfirmDialog(final Activity activity, final Intent callIntent,
                                             String number, String name) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.call_confirm_title))
                .setMessage(activity.getString(R.string.call_confirm_message, name, number))
                .setPositiveButton(activity.getString(R.string.call_confirm_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(callIntent);
                    }
                })
                .setNegativeButton(activity.getString(R.string.call_confirm_negative), null)
                .setCancelable(true)
                .show();
    }

    protected boolean hasContactsPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
