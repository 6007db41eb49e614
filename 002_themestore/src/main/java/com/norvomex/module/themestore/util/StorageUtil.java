package com.norvomex.module.themestore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The store's key-value storage: the app's preferences. initDB must run before the other calls.
 */
public class StorageUtil {

    private static SharedPreferences preferences;

    public static void initDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void putDB(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getDB(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
