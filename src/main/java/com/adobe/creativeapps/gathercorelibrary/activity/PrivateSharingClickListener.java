package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;

/** Selects the Private sharing option. */
final class PrivateSharingClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PrivateSharingClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectSharingType(GatherAssetSharingType.Private);
    }
}
