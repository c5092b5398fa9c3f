package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;
import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativesdk.foundation.SuccessCallback;

/** The element is now shared as PublicToCommunity, or the edit screen tells that it could not be. */
final class PublicSharingCallback implements SuccessCallback<Boolean> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PublicSharingCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean shared) {
        if (shared) {
            activity.currentSharingType = GatherAssetSharingType.PublicToCommunity;
        } else {
            activity.runOnUiThread(new EditInfoMessageRunnable(activity, activity.getString(R.string.gather_edit_info_failed)));
        }
    }
}
