/*
 * Loads typefaces from font files, caching up to 25 of them by absolute path in a static LruCache
 * shared by all callers, and classifies families for preview layout.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Typeface;
import android.util.LruCache;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.File;

/**
 * Load the typefaces into memory
 */

class TypefaceLoader {
    private static final String TAG = TypefaceLoader.class.getSimpleName();
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(25);

    /**
     * Returns null for a null or missing file, or when creation fails. A file that cannot be
     * turned into a typeface is deleted, so later calls fail the exists check instead of retrying
     * it.
     */
    static Typeface loadTypeface(File fontFile) {

        Typeface tf = null;
        if (fontFile != null && fontFile.exists()) {

            tf = typefaceCache.get(fontFile.getAbsolutePath());
            if (tf != null) {
                if (AdobeTypekitManager.debugLogging)
                    AdobeLogger.log(Level.DEBUG, TAG, "typeface found in cache.");
            } else {

                try {
                    tf = Typeface.createFromFile(fontFile);
                    typefaceCache.put(fontFile.getAbsolutePath(), tf);
                } catch (Exception e) {
                    if (!fontFile.delete()) {
                        AdobeLogger.log(Level.ERROR, "TypefaceUtil", "unable to create typeface, file DELETED.");
                    }
                    e.printStackTrace();
                }
            }
        }
        return tf;
    }


    static void clearCache() {
        typefaceCache.evictAll();
    }

    /**
     * True when getStatus starts with ja, ko or zh; for example, "zh-Hant" matches and "en" does
     * not.
     */
    public static boolean isAsianFont(FontFamily family) {
        String language = family.getStatus();
        return language.startsWith("ja") || language.startsWith("ko")
                || language.startsWith("zh");
    }


    /**
     * Looks up by absolute path only, without checking that the file exists; as with any LruCache
     * get, a hit also refreshes the entry's recency.
     */
    static boolean isCached(File file) {
        Typeface tf = typefaceCache.get(file.getAbsolutePath());
        return tf != null;
    }
}
