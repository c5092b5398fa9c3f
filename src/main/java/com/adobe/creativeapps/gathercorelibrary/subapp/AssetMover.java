/*
 * Moves a library element to another library of the user (the edit-info and save screens' "move
 * to"); a sub-app may hand in its own.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

public class AssetMover {

    /** Callback of a move: the moved element in its new library, or the failure. */
    public interface MoveCallback extends SuccessCallback<AdobeLibraryElement>, ErrorCallback<AdobeLibraryException> {
    }

    public void moveAsset(AdobeAsset2 from, AdobeLibraryElement element, AdobeAsset2 to, MoveCallback callback) {
        LibraryStore.getSharedInstance().moveElement(element, from, to, callback, callback);
    }
}
