package com.adobe.creativesdk.foundation.internal.storage.controllers.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps the thumbnails that a screen has loaded, by key, in an ImageCache. */
public class ReusableImageBitmapWorker {

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

    private ImageCache imageCache;
    private final Resources resources;

    public ReusableImageBitmapWorker(Context context) {
        resources = context.getResources();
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

    /**
     * Decodes the image bytes off the main thread, keeps the image in the cache under the key and
     * hands it on, on the main thread; bytes that are no image are an error.
     */
    public void decodeAndCache(final String key, final byte[] data, final SuccessCallback<BitmapDrawable> success,
                               final ErrorCallback<AdobeAssetException> error) {
        final Handler main = new Handler(Looper.getMainLooper());
        DECODER.execute(() -> {
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            main.post(() -> {
                if (bitmap == null) {
                    error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnsupportedMedia));
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                addBitmapToCache(key, drawable);
                success.onSuccess(drawable);
            });
        });
    }
}
