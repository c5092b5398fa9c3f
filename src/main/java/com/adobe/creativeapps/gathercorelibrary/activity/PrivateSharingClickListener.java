/*
 * Forwards each click to selectSharingType with Private; what selecting does is left to the
 * activity, since the listener keeps no state.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherAssetSharingType;

/** Its radio button selects the sharing type Private. */
class PrivateSharingClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    PrivateSharingClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectSharingType(GatherAssetSharingType.Private);
    }
}
