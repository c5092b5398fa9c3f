/*
 * Observer, made only through create, that passes each update's observable and data unchanged to
 * the browser activity's onCurrentLibraryChanged, so that the activity itself never has to
 * implement Observer.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import java.util.Observable;
import java.util.Observer;

final class BrowserRefreshObserver implements Observer {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserRefreshObserver(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static Observer create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserRefreshObserver(activity);
    }

    @Override
    public void update(Observable observable, Object data) {
        activity.onCurrentLibraryChanged(observable, data);
    }
}
