/*
 * Any click on the view this is set on calls refreshEditOverlay; the listener holds only the
 * activity and no state of its own.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.view.View;

/** "Move to" opens the library chooser. */
class MoveToClickListener implements View.OnClickListener {
    private final GatherLibraryElementEditInfoCommonActivity activity;

    MoveToClickListener(GatherLibraryElementEditInfoCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshEditOverlay();
    }
}
