/*
 * Contract for a stream host: it accepts shared stream requests, loads the next page from a cursor
 * with a cache type, and provides a thumbnail disk cache, a loading flag and a Context.
 */
package com.aviary.android.feather.streams;

import android.content.Context;

import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;

public interface StreamHost {
    public void submitRequest(StreamsUtils.SharedStreamRequest request);
    /**
     * The cursor and cache type are passed straight to the implementer, which decides how each one
     * is used.
     */
    public void loadNextPage(String cursor, StreamsServiceLoader.CacheType cacheType);
    public DiskLruImageCacheWrapper getThumbnailCache();
    public boolean isLoading();
    public Context getContext();
}
