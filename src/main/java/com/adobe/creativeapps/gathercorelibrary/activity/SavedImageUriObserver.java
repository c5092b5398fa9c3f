package com.adobe.creativeapps.gathercorelibrary.activity;

import android.net.Uri;

import com.adobe.creativeapps.gathercorelibrary.capture.GatherCaptureMessage;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;

import java.util.Observable;
import java.util.Observer;

/** The captured source image was saved: the save screen shows it beside the element. */
final class SavedImageUriObserver implements Observer {
    private final GatherLibraryAssetSaveActivity activity;

    SavedImageUriObserver(GatherLibraryAssetSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object event) {
        activity.getIntent().putExtra(GatherCaptureMessage.SOURCE_IMAGE_URI, (Uri) ((CacheEvent) event).getData());
        activity.runOnUiThread(() -> activity.onAssetReady(activity.captureMessage.getLibrary(),
                activity.captureMessage.getAlternateLibraryElement()));
    }
}
