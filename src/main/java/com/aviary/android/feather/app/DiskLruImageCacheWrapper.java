/*
 * Stores bitmaps in a DiskLruMultiCache as compressed bytes and reads them back by decoding them;
 * the Picasso Cache methods simply forward to getBitmap and putBitmap. Writes run on the given
 * executor, using the format and quality in effect when they were queued. Read and write errors
 * are logged and end as a miss or a dropped write. JPEG at quality 80 is used until setCompression
 * changes it.
 */
package com.aviary.android.feather.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import it.sephiroth.android.library.disklrumulticache.DiskLruMultiCache;
import it.sephiroth.android.library.picasso.Cache;

/**
 * Bitmap cache on disk for the stream images: bitmaps are encoded with the chosen format and
 * quality and written on the given executor; reads decode the stored bytes. Picasso takes it
 * as its disk cache.
 */
public class DiskLruImageCacheWrapper implements Cache {
    private static final String TAG = "DiskLruImageCache";

    private final ThreadPoolExecutor executor;
    private final DiskLruMultiCache cache;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;

    public DiskLruImageCacheWrapper(ThreadPoolExecutor executor, DiskLruMultiCache cache) {
        this.executor = executor;
        this.cache = cache;
    }

    /**
     * Affects only writes queued after this call; bytes already on disk keep their format.
     */
    public void setCompression(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    public Bitmap getBitmap(@NonNull String key) {
        try {
            byte[] data = cache.get(key);
            // A missing key gives null, and so do bytes that BitmapFactory cannot decode.
            return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        } catch (IOException e) {
            Log.w(TAG, "read failed: " + key, e);
            return null;
        }
    }

    public void putBitmap(@NonNull final String key, @NonNull final Bitmap bitmap) {
        // Copied to locals so a later setCompression cannot change a write that is already queued.
        final Bitmap.CompressFormat format = this.format;
        final int quality = this.quality;
        executor.execute(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // When compress fails, nothing is written and nothing is logged.
            if (bitmap.compress(format, quality, out)) {
                try {
                    cache.put(key, out.toByteArray());
                } catch (IOException e) {
                    Log.w(TAG, "write failed: " + key, e);
                }
            }
        });
    }

    @Override
    public Bitmap get(String key) {
        return getBitmap(key);
    }

    @Override
    public void set(String key, Bitmap bitmap) {
        putBitmap(key, bitmap);
    }

    @Override
    public int size() {
        // Clamped because the cache reports a wider value; a size past Integer.MAX_VALUE would
        // wrap to a negative number in a plain cast.
        return (int) Math.min(Integer.MAX_VALUE, cache.size());
    }

    @Override
    public int maxSize() {
        return (int) Math.min(Integer.MAX_VALUE, cache.getMaxSize());
    }

    @Override
    public void clear() {
        cache.clear();
    }

    @Override
    public void clearKeyUri(String key) {
        cache.remove(key);
    }
}
