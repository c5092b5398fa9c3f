package com.adobe.creativeapps.gathercorelibrary.assets;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.library.RenditionCache;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.b;
import com.adobe.creativesdk.foundation.c;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.ad;

public class AssetFetcher {

    public static void fetchThumbnail(final ab lib, final ad asset, final ThumbnailRequest request, final boolean retryOnError,
                                      final b<String> callback) {
        final int targetWidth = request.size;

        String assetId = asset.i();
        int i = 3 ^ 0;

        try {
            String thumbPath = lib.a(assetId, targetWidth, false);
            if (thumbPath != null) {
                callback.a(thumbPath);
                return;
            }

        } catch (Exception e) {
        }

        lib.a(asset.i(), targetWidth, false, new b<String>() {
            @Override
            public void a(String path) {
                callback.a(path);
            }

        }, new c() {

            public void onError(AdobeLibraryException libraryException) {
                if (retryOnError) {
                    requestRendition(lib, asset, callback);
                } else {
                    callback.a(null);
                }
            }

            @Override
            public void a_(Object error) {
                onError((AdobeLibraryException) error);
            }
        }, ServiceLocator.getMainHandler());
    }

    public static void requestRendition(ab lib, ad asset, b<String> callback) {
        RenditionCache.getInstance().resolveRendition( lib, asset, callback);
    }
}
