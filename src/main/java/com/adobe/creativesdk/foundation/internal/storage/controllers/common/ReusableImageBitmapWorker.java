package com.adobe.creativesdk.foundation.internal.storage.controllers.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/** Keeps the thumbnails that a screen has loaded, by key, in an ImageCache. */
public class ReusableImageBitmapWorker {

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

    public void addBitmapToCache(String key, Bitmap bitmap) {
        addBitmapToCache(key, new BitmapDrawable(resources, bitmap));
    }

    /**
     * Decodes the image data away from the main thread, caches it under the key and hands it on
     * on the main thread; data that is no image is an AdobeAssetErrorUnsupportedMedia.
     */
    public void loadImage(final String key, final byte[] data, final SuccessCallback<BitmapDrawable> onSuccess,
                          final ErrorCallback<AdobeAssetException> onError) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    onError.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnsupportedMedia));
                    return;
                }
                BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                addBitmapToCache(key, drawable);
                onSuccess.onSuccess(drawable);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Decodes an image file as loadImage decodes data; options are the size it was asked in. */
    public void loadBitmap(String key, final String path, AssetRenditionOptions options,
                           SuccessCallback<BitmapDrawable> onSuccess, ErrorCallback<AdobeAssetException> onError) {
        byte[] data;
        try {
            data = FileUtils.readFileToByteArray(new File(path));
        } catch (IOException e) {
            onError.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure, null, e));
            return;
        }
        loadImage(key, data, onSuccess, onError);
    }
}
