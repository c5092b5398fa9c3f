package com.adobe.creativeapps.gathercorelibrary.activity;

import android.graphics.Bitmap;

import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;

/** The bitmap of a selected or stock asset: handed on, or the failure shown. */
class AssetLoadCallback implements BitmapLoadCallback {
    private final GatherCaptureHelperActivity activity;

    AssetLoadCallback(GatherCaptureHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.showCaptureFailed();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        activity.onBitmapReady(bitmap);
    }
}
