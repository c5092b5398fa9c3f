package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativeapps.gathercorelibrary.views.GatherProgressDialog;

/** Tells the activity that its non-cancelable progress dialog went away. */
class ProgressDismissCallback implements GatherProgressDialog.DismissCallback {
    private final GatherBaseActivity activity;

    ProgressDismissCallback(GatherBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.onProgressDismissed();
    }
}
