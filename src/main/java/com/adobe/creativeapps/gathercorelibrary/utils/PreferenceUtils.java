/*
 * Reads and writes string settings in one private shared-preferences file named "gather_prefs",
 * opened through ServiceLocator's context.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;

/** The gather code's own settings, kept in the app's shared preferences. */
public class PreferenceUtils {

    /**
     * The file is looked up on every call instead of being kept, so ServiceLocator must hold a
     * context before the first read or write.
     */
    private static SharedPreferences preferences() {
        return ServiceLocator.getContext().getSharedPreferences("gather_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // getString straight after sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
