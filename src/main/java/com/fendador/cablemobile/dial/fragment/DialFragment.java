/*
 * Builds the keypad page. Every child of the keys group appends its String tag to the number view,
 * the delete key drops the last character, and the call key passes the typed text to call. call
 * checks the CALL_PHONE permission, logs an analytics event and adds the station prefix. It then
 * either dials at once or, when the call_dialog setting is on, asks first.
 */
package com.fendador.cablemobile.dial.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendador.cablemobile.dial.R;
import com.fendador.cablemobile.dial.activity.BaseActivity;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;
import com.fendador.cablemobile.dial.util.PhoneNumberFormatter;
import com.fendador.cablemobile.dial.util.SettingsStore;

/**
 * The keypad page. Each key's tag is the character it types; the call key places the call with
 * the station's prefix.
 */
public class DialFragment extends Fragment {

    private TextView numberView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dial, container, false);
        numberView = (TextView) view.findViewById(R.id.dial_number);

        ViewGroup keys = (ViewGroup) view.findViewById(R.id.dial_keys);
        // Every child of dial_keys gets this listener, so each one must carry a String tag; any
        // other tag type makes the cast throw ClassCastException on a tap.
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View key) {
                    numberView.append((String) key.getTag());
                }
            });
        }

        view.findViewById(R.id.dial_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence number = numberView.getText();
                // The length check keeps delete on an empty number from calling subSequence(0,
                // -1), which would throw.
                if (number.length() > 0) {
                    numberView.setText(number.subSequence(0, number.length() - 1));
                }
            }
        });

        view.findViewById(R.id.dial_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(numberView.getText().toString());
            }
        });
        return view;
    }

    private void call(String number) {
        // An empty number does nothing: no permission request, no event and no call.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // CALL_PHONE denied: permission is requested with code 3 and nothing is dialed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
            BaseActivity.requestPermission(3);
            return;
        }
        AnalyticsTracker.trackEvent("キーパッド画面", "キーパッド", "発信");

        // The formatted number goes into both the tel: URI and the dialog text, so the dialog
        // shows exactly the number that will be dialed.
        String formatted = PhoneNumberFormatter.formatWithPrefix(number, true);
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + formatted));
        // With call_dialog on, the intent is handed to the dialog and starts only from its
        // positive button. The name passed is empty because no contact is attached to a typed
        // number.
        if (SettingsStore.getBoolean("call_dialog")) {
            BaseActivity.showCallConfirmDialog(getActivity(), callIntent, formatted, "");
        } else {
            startActivity(callIntent);
        }
    }
}
