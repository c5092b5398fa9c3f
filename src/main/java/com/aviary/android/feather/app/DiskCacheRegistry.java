package com.aviary.android.feather.app;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the disk image caches named by uris such as aviary://streams/Thumbnails. The
 * registered resolvers open a cache for the uris they handle; each cache is shared by all who
 * acquire it and dropped when the last one releases it.
 */
public final class DiskCacheRegistry {

    public interface CacheResolver {
        @Nullable
        DiskLruImageCacheWrapper getCache(@NonNull Uri uri);

        boolean handlesUri(@NonNull Uri uri);
    }

    private static DiskCacheRegistry instance;

    private final List<CacheResolver> resolvers = new ArrayList<>();
    private final Map<Uri, DiskLruImageCacheWrapper> caches = new HashMap<>();
    private final Map<Uri, Integer> counts = new HashMap<>();

    public static synchronized DiskCacheRegistry getInstance() {
        if (instance == null) {
            instance = new DiskCacheRegistry();
        }
        return instance;
    }

    public synchronized void registerResolver(@NonNull CacheResolver resolver) {
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    public synchronized void unregisterResolver(@Nullable CacheResolver resolver) {
        resolvers.remove(resolver);
    }

    /**
     * @return the cache for the uri, opened by the first resolver that handles it, or null when
     * none does
     */
    @Nullable
    public synchronized DiskLruImageCacheWrapper acquire(@NonNull Uri uri) {
        DiskLruImageCacheWrapper cache = caches.get(uri);
        if (cache == null) {
            for (CacheResolver resolver : resolvers) {
                if (resolver.handlesUri(uri)) {
                    cache = resolver.getCache(uri);
                    break;
                }
            }
            if (cache == null) {
                return null;
            }
            caches.put(uri, cache);
        }
        Integer count = counts.get(uri);
        counts.put(uri, count == null ? 1 : count + 1);
        return cache;
    }

    public synchronized void release(@NonNull Uri uri) {
        Integer count = counts.get(uri);
        if (count == null) {
            return;
        }
        if (count > 1) {
            counts.put(uri, count - 1);
        } else {
            counts.remove(uri);
            caches.remove(uri);
        }
    }
}
