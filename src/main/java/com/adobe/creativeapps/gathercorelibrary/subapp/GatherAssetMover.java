package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

/** Moves an element to another library; the callback hears whether the service took it. */
public class GatherAssetMover {

    public void moveAsset(AdobeAsset2 from, final AdobeLibraryElement element, final AdobeAsset2 to,
                          final SuccessCallback<Boolean> callback) {
        LibraryStore.getSharedInstance().moveElement(element, from, to, moved ->
                // the name may have changed just before: tell it to the element's new library
                LibraryStore.getSharedInstance().renameElement(to, element, element.getName(),
                        renamed -> callback.onSuccess(true), error -> callback.onSuccess(false)),
                error -> callback.onSuccess(false));
    }
}
