package com.adobe.creativeapps.gathercorelibrary.utils;

import android.graphics.Bitmap;

/** Receives a bitmap loaded in the background, or its failure. */
public interface BitmapLoadCallback {
    void onFailure();

    void onBitmapLoaded(Bitmap bitmap);
}
