package com.adobe.creativesdk.foundation.internal.storage.controllers.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;

/** Keeps the thumbnails that a screen has loaded, by key, in an ImageCache. */
public class ReusableImageBitmapWorker {

    private ImageCache imageCache;

    public ReusableImageBitmapWorker(Context context) {
    }

    /** The cache lives as long as this worker (the fragment manager is not needed for that). */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
        imageCache = new ImageCache(params);
    }

    /** null when there is no cache or the key is not in it */
    public BitmapDrawable getBitmapFromCache(String key) {
        return imageCache == null ? null : imageCache.getBitmapFromMemCache(key);
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (imageCache != null) {
            imageCache.addBitmapToCache(key, drawable);
        }
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.clearCache();
            imageCache = null;
        }
    }
}
