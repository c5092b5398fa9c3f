/*
 * Observer, made only through create, that passes each update's observable and data unchanged to
 * the browser activity's onLibrarySyncNotification, so that the activity itself never has to
 * implement Observer.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import java.util.Observable;
import java.util.Observer;

final class BrowserStateObserver implements Observer {

    private final GatherLibraryAssetsBrowserActivity activity;

    private BrowserStateObserver(GatherLibraryAssetsBrowserActivity activity) {
        this.activity = activity;
    }

    public static Observer create(GatherLibraryAssetsBrowserActivity activity) {
        return new BrowserStateObserver(activity);
    }

    @Override
    public void update(Observable observable, Object data) {
        activity.onLibrarySyncNotification(observable, data);
    }
}
