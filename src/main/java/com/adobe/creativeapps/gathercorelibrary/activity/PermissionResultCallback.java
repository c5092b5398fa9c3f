package com.adobe.creativeapps.gathercorelibrary.activity;

import com.adobe.creativesdk.foundation.SuccessCallback;

/** Hears a camera permission that was refused without a dialog: tells the user. */
class PermissionResultCallback implements SuccessCallback<String> {
    private final GatherCaptureHelperActivity activity;

    PermissionResultCallback(GatherCaptureHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String permission) {
        activity.showPermissionDeniedDialog();
    }
}
