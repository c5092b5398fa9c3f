/*
 * Reads the app's <meta-data> values from the manifest.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The class has only static members and a private constructor, so it is never instantiated.
 */
public final class ManifestUtils {
    private ManifestUtils() {
    }

    /**
     * Returns the manifest meta-data value as text through toString, so an integer or boolean
     * entry comes back as its string form, for example "5" or "true"; defaultValue is returned
     * when the bundle or the key is missing.
     */
    public static String getMetadataValue(Context context, String key, String defaultValue) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value != null ? value.toString() : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            // The package lookup throws a checked exception, and it falls back to the same default
            // as a missing key.
            return defaultValue;
        }
    }
}
