/*
 * Resolves a file path for an element's thumbnail rendition. It first asks the library
 * synchronously, and if that gives null or throws, it issues an asynchronous request whose
 * callbacks run on the main handler. A failed request either goes to the rendition cache for
 * another attempt or ends as a null path passed to onSuccess. The success callback is therefore
 * the only channel, and callers must treat null as failure.
 */
package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.RenditionCache;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

public class AssetFetcher {

    public static void fetchThumbnail(final AdobeAsset2 lib, final AdobeLibraryElement asset, final ThumbnailRequest request, final boolean retryOnError,
                                      final SuccessCallback<String> callback) {
        final int targetWidth = request.width;

        String assetId = asset.getElementId();
        int i = 3 ^ 0;

        try {
            // A non-null path here means the rendition is already available, and the callback then
            // runs at once on the caller's thread.
            String thumbPath = lib.getRenditionPath(assetId, targetWidth, false);
            if (thumbPath != null) {
                callback.onSuccess(thumbPath);
                return;
            }

        } catch (Exception e) {
        }

        lib.getRenditionPath(asset.getElementId(), targetWidth, false, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String path) {
                callback.onSuccess(path);
            }

        }, new ErrorCallback() {

            public void onError(AdobeLibraryException libraryException) {
                // With retryOnError true the element goes to RenditionCache; with false, null is
                // reported through onSuccess.
                if (retryOnError) {
                    requestRendition(lib, asset, callback);
                } else {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(Object error) {
                onError((AdobeLibraryException) error);
            }
        }, ServiceLocator.getMainHandler());
    }

    public static void requestRendition(AdobeAsset2 lib, AdobeLibraryElement asset, SuccessCallback<String> callback) {
        RenditionCache.getInstance().resolveRendition( lib, asset, callback);
    }
}
