/*
 * Loads thumbnails for upload assets from their rendition URLs and keeps up to 40 decoded bitmaps
 * in an LruCache keyed by asset id, behind a lazily created singleton. loadThumbnail answers from
 * the cache synchronously; otherwise it starts an AsyncTask that downloads and downsamples the
 * image in the background, then caches it and calls back on the main thread. clearInstance empties
 * the cache and drops the singleton so the next getInstance starts fresh.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.storage.model.util.RootFolderUtils;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ThumbnailCache {
    private static volatile ThumbnailCache instance;
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Downloads the first URL's rendition in the background and, on completion, hands the bitmap
     * kept in its field to callback, which must be set before execute.
     */
    class RenditionTask extends AsyncTask {
        Bitmap bitmap;
        SuccessCallback<Bitmap> callback;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadRendition((URL[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((Bitmap) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((Integer[]) values);
        }

        protected Bitmap downloadRendition(URL... urls) {
            this.bitmap = ThumbnailCache.loadBitmap(urls[0], RootFolderUtils.POINT_250_ZERO);
            if (this.bitmap != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.toByteArray();
            }
            return this.bitmap;
        }

        protected void onProgress(Integer... progress) {
        }

        protected void deliverResult(Bitmap result) {
            this.callback.onSuccess(this.bitmap);
        }
    }

    /**
     * Returns a power-of-two sample factor from the larger image side against the larger requested
     * side. For a 2000x1000 image and a 250 limit: 2000 > 250, so size becomes 1000, then the
     * factor doubles while 1000/factor > 250, giving 4 and a 500x250 decode; a 400-wide image
     * halves to 200, which is under 250, so the factor stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, AssetRenditionOptions renditionOptions) {
        int size = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        float maxSize;
        if (renditionOptions.width > renditionOptions.height) {
            maxSize = renditionOptions.width;
        } else {
            maxSize = renditionOptions.height;
        }
        if (width > size) {
            size = width;
        }
        if (((float) size) > maxSize) {
            size /= 2;
            while (((float) size) / ((float) inSampleSize) > maxSize) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes: bounds only to read the size, then a real decode with the computed
     * sample size. Each pass consumes its stream, so the URL is opened twice; if the first open
     * fails, the result is null.
     */
    public static Bitmap loadBitmap(URL url, AssetRenditionOptions renditionOptions) {
        InputStream openStream1 = openStream(url);
        Bitmap bitmap = null;
        if (openStream1 != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(openStream1, null, options);
            try {
                openStream1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            options.inSampleSize = ThumbnailCache.calculateInSampleSize(options, renditionOptions);
            options.inJustDecodeBounds = false;
            InputStream openStream2 = openStream(url);
            bitmap = BitmapFactory.decodeStream(openStream2, null, options);
            if (openStream2 != null) {
                try {
                    openStream2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    private static InputStream openStream(URL url) {
        try {
            return url.openStream();
        } catch (IOException e) {
            // Network or I/O failure becomes null, which loadBitmap treats as no image.
            return null;
        }
    }

    public static synchronized void clearInstance() {
        if (instance != null) {
            // Evicts and nulls the bitmap map before dropping the singleton, so the old instance
            // no longer holds any bitmaps.
            instance.clearCache();
        }
        instance = null;
    }

    private ThumbnailCache() {
        initCache();
    }

    private void initCache() {
        if (this.bitmapCache == null) {
            // LruCache counts each entry as size 1 by default, so at most 40 bitmaps are kept and
            // the least recently used is evicted first.
            this.bitmapCache = new LruCache<>(40);
        }
    }

    public void loadThumbnail(AdobeUploadAssetData adobeUploadAssetData, SuccessCallback<Bitmap> successCallback) {
        Bitmap bitmap = this.bitmapCache.get(adobeUploadAssetData.assetId);
        if (bitmap != null) {
            successCallback.onSuccess(bitmap);
        } else {
            // Downloads the rendition, caches it under the asset id and hands it to the callback
            class GetRenditionTask extends AsyncTask {
                protected Bitmap downloadRendition(URL... urls) {
                    return ThumbnailCache.loadBitmap(urls[0], RootFolderUtils.POINT_250_ZERO);
                }

                protected void deliverResult(Bitmap result) {
                    // Nothing is cached or delivered when the download fails or the asset has no
                    // id, so the callback is only ever called with a non-null bitmap.
                    if (adobeUploadAssetData.assetId != null && result != null) {
                        if (ThumbnailCache.this.bitmapCache != null) {
                            ThumbnailCache.this.bitmapCache.put(adobeUploadAssetData.assetId, result);
                        }
                        successCallback.onSuccess(result);
                    }
                }

                protected void onProgress(Integer... progress) {
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    return downloadRendition((URL[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    deliverResult((Bitmap) result);
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    onProgress((Integer[]) values);
                }
            }
            // Runs with the asset's rendition URL; doInBackground downloads off the main thread
            // and onPostExecute delivers on it.
            new GetRenditionTask().execute(new URL[]{adobeUploadAssetData.renditionUrl});
        }
    }

    public static ThumbnailCache getInstance() {
        // Double-checked creation under the class lock; the outer check skips locking once an
        // instance exists.
        if (instance == null) {
            synchronized (ThumbnailCache.class) {
                if (instance == null) {
                    instance = new ThumbnailCache();
                }
            }
        }
        return instance;
    }

    public void fetchThumbnail(AdobeUploadAssetData adobeUploadAssetData, SuccessCallback<Bitmap> successCallback) {
        loadThumbnail(adobeUploadAssetData, successCallback);
    }

    public void clearCache() {
        if (this.bitmapCache != null) {
            this.bitmapCache.evictAll();
            this.bitmapCache = null;
        }
    }
}
