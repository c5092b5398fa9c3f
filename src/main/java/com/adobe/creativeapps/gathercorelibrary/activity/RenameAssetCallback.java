package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** The moved element's name is saved: the edit is done. */
class RenameAssetCallback implements SuccessCallback<AdobeLibraryElement> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    RenameAssetCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdobeLibraryElement element) {
        activity.onStatusReceived(GatherCaptureMessageStatus.Code.SUCCESS);
    }
}
