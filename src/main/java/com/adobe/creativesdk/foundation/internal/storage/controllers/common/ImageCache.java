/*
 * Wraps an LruCache whose limit and entry sizes are both counted in kilobytes; the limit is a
 * share of the heap, read from ImageCacheParams when the cache is built.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.common;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/** A memory cache of decoded images by key, sized as a share of the app's heap. */
public class ImageCache {

    /** How large the cache may grow: memCacheSizePercent of the maximum heap. */
    public static class ImageCacheParams {
        float memCacheSizePercent = 0.1f;

        public void setMemCacheSizePercent(float percent) {
            // An out-of-range value throws and leaves the old share, 0.1 by default, in place.
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }
    }

    private final LruCache<String, BitmapDrawable> memoryCache;

    public ImageCache(ImageCacheParams params) {
        // For a 256 MB heap (268435456 bytes) and the default 0.1, this is round(26843545.6 /
        // 1024) = 26214 KB; the max with 1 keeps the limit positive, which LruCache requires.
        int kilobytes = Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024);
        memoryCache = new LruCache<String, BitmapDrawable>(Math.max(kilobytes, 1)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 100 x 100 ARGB_8888 bitmap is 40000 bytes, which counts as 39 KB; a bitmap
                // under 1 KB still counts as 1.
                return Math.max(value.getBitmap().getByteCount() / 1024, 1);
            }
        };
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        // Null keys are skipped here, and null keys or drawables in addBitmapToCache, because
        // LruCache rejects nulls.
        return key == null ? null : memoryCache.get(key);
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            memoryCache.put(key, drawable);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }
}
