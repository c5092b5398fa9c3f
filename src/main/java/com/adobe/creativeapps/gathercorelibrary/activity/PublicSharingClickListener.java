package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;

/** Selects the PublicToCommunity sharing option. */
final class PublicSharingClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PublicSharingClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectSharingType(GatherAssetSharingType.PublicToCommunity);
    }
}
