/*
 * Turns the outcome of a rename into a status code, SUCCESS or ERROR; both outcomes go through
 * onStatusReceived, so the activity handles them in one place.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessageStatus;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;

/** The moved element's name is saved: the edit is done; or the save failed. */
class RenameAssetCallback implements SuccessCallback<AdobeLibraryElement>, ErrorCallback<AdobeLibraryException> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    RenameAssetCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdobeLibraryElement element) {
        activity.onStatusReceived(GatherCaptureMessageStatus.Code.SUCCESS);
    }

    @Override
    public void onError(AdobeLibraryException error) {
        // The exception itself is dropped; only the ERROR code reaches the activity, with no
        // message text.
        activity.onStatusReceived(GatherCaptureMessageStatus.Code.ERROR);
    }
}
