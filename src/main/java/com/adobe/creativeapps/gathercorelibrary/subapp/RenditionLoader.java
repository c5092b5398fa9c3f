/*
 * Loads the preview rendition of a library element (a local file path) for the save screen; a
 * sub-app may hand in its own.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativeapps.gathercorelibrary.assets.AssetFetcher;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

public class RenditionLoader {

    public void loadRendition(AdobeAsset2 library, AdobeLibraryElement element, ThumbnailRequest size, SuccessCallback<String> callback) {
        AssetFetcher.fetchThumbnail(library, element, size, true, callback);
    }
}
