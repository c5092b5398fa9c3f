/*
 * Success callback for a change of the element's sharing to Private; the updated element it
 * receives is not used.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** The element is now shared as Private: later edits compare against it. */
class PrivateSharingCallback implements SuccessCallback<AdobeLibraryElement> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PrivateSharingCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdobeLibraryElement element) {
        // The field is set only in this callback, so it becomes Private only after the change is
        // confirmed.
        activity.currentSharingType = GatherAssetSharingType.Private;
    }
}
