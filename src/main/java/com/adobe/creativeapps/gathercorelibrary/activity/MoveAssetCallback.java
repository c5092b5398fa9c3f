/*
 * On success, points the capture message at the new library and the moved element, then starts the
 * rename there; on failure, reports ERROR as the edit's status.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetMover;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

/** The element is in its new library: its (edited) name is saved there, or the move failed. */
class MoveAssetCallback implements AssetMover.MoveCallback {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    MoveAssetCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdobeLibraryElement element) {
        // Both ids are updated because the message looks up an element by id inside the library it
        // names; if the library id were left stale, getElement would miss the moved element.
        activity.captureMessage.setLibrary(activity.originalAsset);
        activity.captureMessage.setElement(element);
        activity.renameAsset(activity.originalAsset, element);
    }

    @Override
    public void onError(AdobeLibraryException error) {
        activity.onStatusReceived(GatherCaptureMessageStatus.Code.ERROR);
    }
}
