package com.jalsano.dreamcurtains.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one preferences file, e.g. the resolution of saved designs.
 */
public class AppSharedPref {

    private static final String PREFS_NAME = "DreamCurtainsAppPrefs";
    private SharedPreferences prefs;

    private AppSharedPref(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The system keeps one SharedPreferences per file name, so each call reads and writes the same
     * values.
     */
    public static AppSharedPref getAppSharedPrefInstance(Context context) {
        return new AppSharedPref(context.getApplicationContext());
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
