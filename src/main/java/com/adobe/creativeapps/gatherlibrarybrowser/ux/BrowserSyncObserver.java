/*
 * Observer, made only through create, that passes each update's observable and data unchanged to
 * the browser activity's onCaptureButtonEvent, whatever event it was subscribed to.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import java.util.Observable;
import java.util.Observer;

final class BrowserSyncObserver implements Observer {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserSyncObserver(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static Observer create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserSyncObserver(activity);
    }

    @Override
    public void update(Observable observable, Object data) {
        activity.onCaptureButtonEvent(observable, data);
    }
}
