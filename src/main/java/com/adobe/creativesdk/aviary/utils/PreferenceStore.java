package com.adobe.creativesdk.aviary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's shared preferences: typed reads and writes by key, the "seen once" flags, the
 * comma separated lists, the editor's output settings and the streams still pending.
 */
public final class PreferenceStore {
    private static final String PENDING_STREAMS = "aviary.standalone.streams.pending";
    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * A flag that turns on once: returns its value before the call and, when {@code set} is
     * true, turns it on.
     */
    public boolean getFlag(String key, boolean set) {
        boolean value = preferences.getBoolean(key, false);
        if (set && !value) {
            putBoolean(key, true);
        }
        return value;
    }

    /** @return {@code true} the first time it is asked for the key only. */
    public boolean isFirstTime(String key) {
        return !getFlag(key, true);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /** @return the comma separated list under the key, empty when there is none */
    public String[] getList(String key) {
        String value = preferences.getString(key, null);
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Adds the streams to the pending ones. */
    public void addPendingStreams(String[] streams) {
        Set<String> pending = new LinkedHashSet<>(preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()));
        for (String stream : streams) {
            pending.add(stream);
        }
        preferences.edit().putStringSet(PENDING_STREAMS, pending).apply();
    }

    /** Removes the streams from the pending ones. */
    public void removePendingStreams(String[] streams) {
        Set<String> pending = new LinkedHashSet<>(preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()));
        for (String stream : streams) {
            pending.remove(stream);
        }
        preferences.edit().putStringSet(PENDING_STREAMS, pending).apply();
    }

    /** @return {@code true} when no stream is pending any more */
    public boolean isPendingStreamsEmpty() {
        return preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()).isEmpty();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    /** @return the editor's tools in the order the settings keep, or null when none is set */
    public String[] getToolList() {
        return list("feather_app_tool_list");
    }

    public String[] getSecondaryToolList() {
        return list("feather_app_tools_secondary");
    }

    public String[] getTertiaryToolList() {
        return list("feather_app_tools_tertiary");
    }

    private String[] list(String key) {
        return contains(key) ? getList(key) : null;
    }

    /** @return the JPEG quality of the editor's output, which the settings keep as text */
    public int getOutputQuality() {
        return Integer.parseInt(preferences.getString("feather_app_output_image_quality", "97"));
    }

    /** @return the largest output size of the editor's result: the settings keep its megapixels as text */
    public MegaPixels getOutputSize() {
        int index = Integer.parseInt(preferences.getString("feather_app_output_image_size", String.valueOf(MegaPixels.Mp6.ordinal())));
        MegaPixels[] values = MegaPixels.values();
        return index >= 0 && index < values.length ? values[index] : MegaPixels.Mp6;
    }

    /** @return the date as a timestamp for file names */
    public String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
    }
}
