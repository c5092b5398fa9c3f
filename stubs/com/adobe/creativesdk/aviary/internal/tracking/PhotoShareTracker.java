/*
 * Stand-in for the analytics of shared photos (analytics is not here): records nothing.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

import android.app.Activity;

public final class PhotoShareTracker {
    private static final PhotoShareTracker INSTANCE = new PhotoShareTracker();

    public static PhotoShareTracker getInstance() {
        return INSTANCE;
    }

    public void recordPhotoShared(Activity activity) {
    }
}
