package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.DialogInterface;

/** OK on a capture alert (no permission, unsupported media) ends the capture. */
class AlertOkListener implements DialogInterface.OnClickListener {
    private final GatherCaptureHelperActivity activity;

    AlertOkListener(GatherCaptureHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopCapture();
    }
}
