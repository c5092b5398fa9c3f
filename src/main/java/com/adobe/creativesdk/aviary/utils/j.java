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
public final class j {
    private static final String PENDING_STREAMS = "aviary.standalone.streams.pending";
    private static j instance;

    private final SharedPreferences preferences;

    private j(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized j a(Context context) {
        if (instance == null) {
            instance = new j(context.getApplicationContext());
        }
        return instance;
    }

    public String b(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int b(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean c(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * A flag that turns on once: returns its value before the call and, when {@code set} is
     * true, turns it on.
     */
    public boolean a(String key, boolean set) {
        boolean value = preferences.getBoolean(key, false);
        if (set && !value) {
            b(key, true);
        }
        return value;
    }

    /** @return {@code true} the first time it is asked for the key only. */
    public boolean a(String key) {
        return !a(key, true);
    }

    public boolean b(String key) {
        return preferences.contains(key);
    }

    /** @return the comma separated list under the key, empty when there is none */
    public String[] c(String key) {
        String value = preferences.getString(key, null);
        return TextUtils.isEmpty(value) ? new String[0] : value.split(",");
    }

    public void a(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void a(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void b(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void e(String key) {
        preferences.edit().remove(key).apply();
    }

    public void a(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void b(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Adds the streams to the pending ones. */
    public void a(String[] streams) {
        Set<String> pending = new LinkedHashSet<>(preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()));
        for (String stream : streams) {
            pending.add(stream);
        }
        preferences.edit().putStringSet(PENDING_STREAMS, pending).apply();
    }

    /** Removes the streams from the pending ones. */
    public void b(String[] streams) {
        Set<String> pending = new LinkedHashSet<>(preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()));
        for (String stream : streams) {
            pending.remove(stream);
        }
        preferences.edit().putStringSet(PENDING_STREAMS, pending).apply();
    }

    /** @return {@code true} when no stream is pending any more */
    public boolean l() {
        return preferences.getStringSet(PENDING_STREAMS, new LinkedHashSet<String>()).isEmpty();
    }

    public void a() {
        preferences.edit().clear().apply();
    }

    /** @return the editor's tools in the order the settings keep, or null when none is set */
    public String[] b() {
        return list("feather_app_tool_list");
    }

    public String[] c() {
        return list("feather_app_tools_secondary");
    }

    public String[] d() {
        return list("feather_app_tools_tertiary");
    }

    private String[] list(String key) {
        return b(key) ? c(key) : null;
    }

    /** @return the JPEG quality of the editor's output, which the settings keep as text */
    public int e() {
        return Integer.parseInt(preferences.getString("feather_app_output_image_quality", "97"));
    }

    /** @return the largest output size of the editor's result: the settings keep its megapixels as text */
    public MegaPixels f() {
        int index = Integer.parseInt(preferences.getString("feather_app_output_image_size", String.valueOf(MegaPixels.Mp6.ordinal())));
        MegaPixels[] values = MegaPixels.values();
        return index >= 0 && index < values.length ? values[index] : MegaPixels.Mp6;
    }

    /** @return the date as a timestamp for file names */
    public String a(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
    }
}
