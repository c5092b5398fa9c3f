package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.DialogInterface;

/** Tells the activity that the user cancelled its progress dialog. */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    private final GatherBaseActivity activity;

    ProgressCancelListener(GatherBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onProgressDismissed();
    }
}
