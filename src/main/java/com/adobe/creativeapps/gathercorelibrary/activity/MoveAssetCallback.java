package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.SuccessCallback;

/** Ends the edit screen once the element has moved (or could not). */
final class MoveAssetCallback implements SuccessCallback<Boolean> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    MoveAssetCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean moved) {
        activity.onEditFinished(moved ? GatherCaptureMessageStatus.Code.SUCCESS : GatherCaptureMessageStatus.Code.ERROR);
    }
}
