/*
 * Resolves a displayable rendition URL for a library element and memoizes results per element ID
 * in an in-memory LRU cache held by a lazily created singleton. On a cache hit, including a
 * remembered null, the callback is posted to the main handler. On a miss, a background fetch task
 * runs on the thread pool, and its result is cached and then passed on.
 */
package com.adobe.creativeapps.gathercorelibrary.library;

import android.os.AsyncTask;
import android.util.LruCache;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherAssetRenditionUtils;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.util.ArrayList;

public class RenditionCache {
    /**
     * LruCache counts entries by default, so at most 150 element IDs are kept and the least
     * recently used ones are evicted.
     */
    private final int cacheSize = 150;
    /**
     * This sentinel is stored in place of null, because LruCache rejects null values. Elements
     * with no rendition therefore stay cached and are not fetched again.
     */
    private final String emptyValue = "zfunknwn";

    private static RenditionCache instance;
    private LruCache<String,String> urlCache = new LruCache<>(cacheSize);

    private ArrayList<Object> pendingRequests = new ArrayList<>();

    protected RenditionCache()
    {
    }

    public static RenditionCache getInstance(){
        if(instance == null){
            instance = new RenditionCache();
        }

        return instance;
    }

    private void cacheUrl(String assetId , String value)
    {
        String cacheValue = value != null?value:emptyValue;
        urlCache.put(assetId,cacheValue);
    }

    private boolean isValid(String value)
    {
        // The sentinel check ignores case. Both null and the sentinel count as "no URL".
        return value != null && !value.equalsIgnoreCase(emptyValue);
    }

    private String getCachedUrl(String assetId)
    {
        return urlCache.get(assetId);
    }

    /**
     * Wraps the caller's callback and passes the task's result through unchanged. Caching is done
     * by resolveRendition.
     */
    protected void fetchRendition(AdobeAsset2 library, AdobeLibraryElement asset, final SuccessCallback<String> callback)
    {
        GatherAssetRenditionUtils.FetchAnyImageRepresentationBGTask task = new GatherAssetRenditionUtils.FetchAnyImageRepresentationBGTask(library,asset, new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                callback.onSuccess(s);
            }
        });

        // THREAD_POOL_EXECUTOR lets several fetches run in parallel instead of one at a time on
        // the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void resolveRendition(AdobeAsset2 library, final AdobeLibraryElement asset, final SuccessCallback<String> callback)
    {
        final String assetId = asset.getElementId();
        String result = getCachedUrl(assetId);

        // Null here means the ID was never cached or has been evicted. A cached sentinel reaches
        // the caller as null.
        if(result != null){
            final String finalResult = isValid(result) ? result : null;
            // Posting keeps cache hits asynchronous and on the main thread, instead of calling
            // back before resolveRendition returns.
            ServiceLocator.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(finalResult);
                }
            });
        }
        else{
            fetchRendition(library, asset, new SuccessCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // The result is cached before the callback runs, so a repeat request made from
                    // inside the callback finds it in the cache.
                    cacheUrl(assetId,s);
                    callback.onSuccess(s);
                }
            });
        }
    }

}
