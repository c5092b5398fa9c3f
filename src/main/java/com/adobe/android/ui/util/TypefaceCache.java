/*
 * Keeps one Typeface per asset path in a static map shared by all callers. A lookup loads from the
 * AssetManager only on a miss and stores the result for later calls.
 */
package com.adobe.android.ui.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public final class TypefaceCache {
    /**
     * Guarded by synchronizing on the map itself in both helpers, since callers may be on any
     * thread.
     */
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * Returns a cached Typeface queried from the AssetManager
     */
    public static Typeface getTypeface(@NonNull AssetManager assetManager,
                                       @Nullable String filePath) {

        Typeface newTypeface = null;

        // An empty or null path, or a null manager, skips the cache entirely and returns null.
        if (!TextUtils.isEmpty(filePath) && assetManager != null) {
            newTypeface = getCachedTypeface(filePath);

            // The lookup and the store are separate locked steps, so the cached value is whichever
            // put ran last.
            if (newTypeface == null) {
                newTypeface = Typeface.createFromAsset(assetManager, filePath);
                putTypeface(filePath, newTypeface);
            }
        }

        return newTypeface;
    }

    /**
     * Tries to get a cached Typeface based on its asset file path
     */
    private static Typeface getCachedTypeface(String fileName) {
        Typeface typeface;

        synchronized (cache) {
            typeface = cache.get(fileName);
        }

        return typeface;
    }

    /**
     * Adds a Typeface to the cache
     */
    private static void putTypeface(String fileName, Typeface typeface) {
        synchronized (cache) {
            cache.put(fileName, typeface);
        }
    }
}
