/*
 * Keeps two folder paths in one private preferences file, reached through a single instance that
 * is created lazily. getSharedInstance builds that instance from the application context of the
 * first context it gets, and contexts passed later are ignored. Each getter reads its own key, and
 * each save method writes that key with apply.
 */
package com.jalsano.dreamcurtains;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Folders chosen in the profile screen: where local designs are read from (sd card path) and where
 * local objects are read from. An unset folder reads as "".
 */
public class DreamCurtainsSharedPref {
    private static final String sharedPrefName = "DreamCurtainsSharedPref";
    private static final String sdCardPathName = "SdCardPath";
    private static final String localObjectsPathName = "LocalObjectsPath";
    private static DreamCurtainsSharedPref sInstance;
    private SharedPreferences sharedPrefs;

    private DreamCurtainsSharedPref(Context context) {
        sharedPrefs = context.getApplicationContext().getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call at once do not create two instances.
     */
    public static synchronized DreamCurtainsSharedPref getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DreamCurtainsSharedPref(context);
        }
        return sInstance;
    }

    public String getSdCardPath() {
        return sharedPrefs.getString(sdCardPathName, "");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after the save already returns the new path.
     */
    public void saveSdCardPath(String path) {
        sharedPrefs.edit().putString(sdCardPathName, path).apply();
    }

    public String getLocalObjectsPath() {
        return sharedPrefs.getString(localObjectsPathName, "");
    }

    public void saveLocalObjectsPath(String path) {
        sharedPrefs.edit().putString(localObjectsPathName, path).apply();
    }
}
