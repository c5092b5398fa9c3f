/*
 * Success callback for a change of the element's sharing to PublicToCommunity; only the type is
 * recorded, and the element passed in is ignored.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/** The element is now shared as PublicToCommunity: later edits compare against it. */
class PublicSharingCallback implements SuccessCallback<AdobeLibraryElement> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PublicSharingCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdobeLibraryElement element) {
        // Set only on success, so currentSharingType keeps the last type that was actually
        // applied.
        activity.currentSharingType = GatherAssetSharingType.PublicToCommunity;
    }
}
