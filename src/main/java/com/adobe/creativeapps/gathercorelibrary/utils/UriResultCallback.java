package com.adobe.creativeapps.gathercorelibrary.utils;

import android.net.Uri;

/** Receives the Uri of an image saved in the background, or its failure. */
public interface UriResultCallback {
    void onSuccess(Uri uri);

    void onFailure();
}
