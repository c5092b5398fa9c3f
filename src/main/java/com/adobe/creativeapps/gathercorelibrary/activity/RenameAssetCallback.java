package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativesdk.foundation.SuccessCallback;

/** Tells when the service did not take the element's new name. */
final class RenameAssetCallback implements SuccessCallback<Boolean> {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    RenameAssetCallback(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean renamed) {
        if (!renamed) {
            activity.runOnUiThread(new EditInfoMessageRunnable(activity, activity.getString(R.string.gather_edit_info_failed)));
        }
    }
}
