package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.thumbnails;

import android.content.Context;
import android.os.Handler;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AssetCallback;

/** Fetches the rendition of a library element to a local file, as large as a grid column. */
public class ThumbnailLoader {

    /** What to fetch: the element and the size in pixels (a column's width), or the whole image. */
    public static class RenditionParams {
        final String elementId;
        final int size;
        final boolean fullSize;

        RenditionParams(String elementId, int size, boolean fullSize) {
            this.elementId = elementId;
            this.size = size;
            this.fullSize = fullSize;
        }
    }

    /** A rendition one column wide; fitToColumn false asks for the whole image. */
    public static RenditionParams buildRenditionParams(AdobeLibraryElement element, int columnCount, Context context, boolean fitToColumn) {
        int width = context.getResources().getDisplayMetrics().widthPixels / Math.max(columnCount, 1);
        return new RenditionParams(element.getElementId(), width, !fitToColumn);
    }

    /** The callback gets the file's path (onCompletion) or an AdobeLibraryException, on the handler's thread. */
    public static void loadRendition(RenditionParams params, AdobeAsset2 library, AdobeLibraryElement element,
                                     final AssetCallback callback, Handler handler) {
        library.getRenditionPath(params.elementId, params.size, params.fullSize, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String path) {
                callback.onCompletion(path);
            }
        }, new ErrorCallback<AdobeLibraryException>() {
            @Override
            public void onError(AdobeLibraryException error) {
                callback.onError(error);
            }
        }, handler);
    }
}
