package com.fendador.cablemobile.dial;

import android.app.Application;

import com.fendador.cablemobile.dial.fragment.CallHistoryFragment;
import com.fendador.cablemobile.dial.util.AnalyticsTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application. It holds the history page that the main screen reloads and the map from phone
 * numbers to contact ids, and starts analytics.
 */
public class HomeApplication extends Application {

    private static HomeApplication instance;
    private static CallHistoryFragment historyFragment;
    /**
     * Filled off the main thread by ContactSyncTask.
     */
    static final Map<String, String> contactNumbers = new ConcurrentHashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AnalyticsTracker.init(this);
    }

    public static HomeApplication getInstance() {
        return instance;
    }

    public static void setHistoryFragment(CallHistoryFragment fragment) {
        historyFragment = fragment;
    }

    public static CallHistoryFragment getHistoryFragment() {
        return historyFragment;
    }

    public static void putContactNumber(String number, String contactId) {
        contactNumbers.put(number, contactId);
    }
}
