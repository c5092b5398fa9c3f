package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;

/** Selects the OnlyLinkSharing sharing option. */
final class LinkOnlySharingClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    LinkOnlySharingClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectSharingType(GatherAssetSharingType.OnlyLinkSharing);
    }
}
