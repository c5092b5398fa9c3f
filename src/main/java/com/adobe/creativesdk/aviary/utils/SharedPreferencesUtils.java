/*
 * The app's shared preferences with typed reads and writes.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPreferencesUtils {
    private final SharedPreferences prefs;

    private SharedPreferencesUtils(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Each call builds a new wrapper instead of reusing one, but every wrapper reads the app's
     * default preferences file, so a value written through one is read back by the others.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        return new SharedPreferencesUtils(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getBoolean sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }
}
