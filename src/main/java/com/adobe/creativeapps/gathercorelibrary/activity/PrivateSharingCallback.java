package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativesdk.foundation.SuccessCallback;

/** The element is now shared as Private, or the edit screen tells that it could not be. */
final class PrivateSharingCallback implements SuccessCallback<Boolean> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PrivateSharingCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean shared) {
        if (shared) {
            activity.currentSharingType = GatherAssetSharingType.Private;
        } else {
            activity.runOnUiThread(new EditInfoMessageRunnable(activity, activity.getString(R.string.gather_edit_info_failed)));
        }
    }
}
