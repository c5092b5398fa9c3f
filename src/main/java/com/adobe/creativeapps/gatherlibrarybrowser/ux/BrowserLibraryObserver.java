/*
 * Observer, made only through create, that passes each update's observable and data unchanged to
 * the browser activity's onLibraryElementEvent, so that the activity itself never has to implement
 * Observer.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import java.util.Observable;
import java.util.Observer;

final class BrowserLibraryObserver implements Observer {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserLibraryObserver(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static Observer create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserLibraryObserver(activity);
    }

    @Override
    public void update(Observable observable, Object data) {
        activity.onLibraryElementEvent(observable, data);
    }
}
