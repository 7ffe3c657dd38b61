/*
 * init builds the single instance around the user_tags preferences file, and getInstance returns
 * null until init has run. The manager owns one Profile, which owns one Tags map, so every caller
 * edits the same map. That map starts empty and is not filled from the stored values. Entries stay
 * in memory until commit writes each tag as a JSON array string under its key.
 */
package com.fendador.cablemobile.dial.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's tags (the chosen station, the app type) in the app's preferences, each tag a
 * JSON array of its values.
 */
public class UserTagManager {

    private static final String PREFS_NAME = "user_tags";
    private static UserTagManager instance;

    private final Profile profile;

    private UserTagManager(Context context) {
        profile = new Profile(context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static void init(Context context) {
        instance = new UserTagManager(context);
    }

    public static UserTagManager getInstance() {
        return instance;
    }

    public Profile getProfile() {
        return profile;
    }

    public static class Profile {
        private final Tags tags;

        Profile(SharedPreferences prefs) {
            tags = new Tags(prefs);
        }

        public Tags getTags() {
            return tags;
        }
    }

    /**
     * The profile's tags; commit stores them.
     */
    public static class Tags extends HashMap<String, List<String>> {
        private final SharedPreferences prefs;

        Tags(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * commit writes only the keys present in the map. A key removed from the map keeps its old
         * stored value, since nothing is removed from the preferences.
         */
        public void commit() {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, List<String>> tag : entrySet()) {
                editor.putString(tag.getKey(), new JSONArray(tag.getValue()).toString());
            }
            // This is the blocking SharedPreferences commit, so the write has finished when the
            // method returns.
            editor.commit();
        }
    }
}
