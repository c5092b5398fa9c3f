/*
 * Subscribed on the event bus; each event must be a CacheEvent whose data is a Uri, or one of the
 * two casts throws.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.net.Uri;

import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;

import java.util.Observable;
import java.util.Observer;

/** The capture's source image was saved: the save screen shows it. */
class SavedImageUriObserver implements Observer {
    private final GatherLibraryAssetSaveActivity activity;

    SavedImageUriObserver(GatherLibraryAssetSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object event) {
        final Uri uri = (Uri) ((CacheEvent) event).getData();
        // The message is updated first, on the UI thread, and only then is setupSourceImage
        // called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.captureMessage.setSourceImageUri(uri);
                activity.setupSourceImage();
            }
        });
    }
}
