package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativeapps.gathercorelibrary.assets.AssetFetcher;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** Fetches an element's rendition of a size to a local file; the callback hears its path (null: none). */
public class GatherRenditionLoader {

    public void loadRendition(AdobeAsset2 library, AdobeLibraryElement element, ThumbnailRequest size, SuccessCallback<String> callback) {
        AssetFetcher.fetchThumbnail(library, element, size, true, callback);
    }
}
