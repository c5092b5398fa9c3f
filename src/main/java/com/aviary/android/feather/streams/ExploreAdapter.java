/*
 * Layout-change listener that fixes a cache type and a stream request when it is created. On every
 * layout change of the watched view, it hands both to ExploreFragment.onListLayoutChange together
 * with the view and its new and old bounds. The fields are final, so each listener instance always
 * reports the same pair.
 */
package com.aviary.android.feather.streams;

import android.view.View;

import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.loader.StreamsLoader;

final class ExploreAdapter implements View.OnLayoutChangeListener {
    private final ExploreFragment owner;
    private final StreamsServiceLoader.CacheType cacheType;
    private final StreamsLoader.StreamRequest request;

    public static View.OnLayoutChangeListener create(ExploreFragment owner, StreamsServiceLoader.CacheType cacheType,
            StreamsLoader.StreamRequest request) {
        return new ExploreAdapter(owner, cacheType, request);
    }

    private ExploreAdapter(ExploreFragment owner, StreamsServiceLoader.CacheType cacheType,
            StreamsLoader.StreamRequest request) {
        this.owner = owner;
        this.cacheType = cacheType;
        this.request = request;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The eight coordinates keep the platform's order: the new left, top, right and bottom
        // first, then the old four.
        owner.onLayoutChange(cacheType, request, view, left, top, right, bottom, oldLeft,
                oldTop, oldRight, oldBottom);
    }
}
