/*
 * Each click, on whatever view this is set on, calls selectSharingType with OnlyLinkSharing; the
 * activity decides what follows, and the listener keeps no state of its own.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;

/** Its radio button selects the sharing type OnlyLinkSharing. */
class LinkOnlySharingClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    LinkOnlySharingClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSharingType(GatherAssetSharingType.OnlyLinkSharing);
    }
}
