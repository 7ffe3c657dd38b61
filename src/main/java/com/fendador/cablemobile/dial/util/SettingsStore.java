/*
 * Static access to the application's default SharedPreferences, fetched afresh on every call
 * through HomeApplication.getInstance().
 */
package com.fendador.cablemobile.dial.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fendador.cablemobile.dial.HomeApplication;

public abstract class SettingsStore {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(HomeApplication.getInstance());
    }

    private static SharedPreferences.Editor getPrefsEditor() {
        return PreferenceManager.getDefaultSharedPreferences(HomeApplication.getInstance()).edit();
    }

    /**
     * For missing keys, getInt returns the caller's default, getString returns an empty string and
     * getBoolean returns false.
     */
    public static int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously, so each put blocks the calling thread until the value is
        // stored.
        getPrefsEditor().putInt(key, value).commit();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPrefsEditor().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefsEditor().putBoolean(key, value).commit();
    }
    
    public static boolean contains(String key) {
    	return getPrefs().contains(key);
    }
    
    /**
     * False until agree_policy has been stored as true.
     */
    public static boolean isAgreedPolicy() {
    	return getBoolean("agree_policy");
    }
    
}
