package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

/** Opens the overlay that lists the libraries to move the element to. */
final class MoveToClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    MoveToClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshEditOverlay();
    }
}
