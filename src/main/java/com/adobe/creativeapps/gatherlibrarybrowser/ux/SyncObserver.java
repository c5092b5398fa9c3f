/*
 * Observer, made only through create, that forwards every update with its observable and data to
 * the fragment's onLibrarySyncChanged; the fragment subscribes it to sync events.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.ux;

import java.util.Observable;
import java.util.Observer;

final class SyncObserver implements Observer {

    private final AssetListFragment fragment;

    private SyncObserver(AssetListFragment fragment) {
        this.fragment = fragment;
    }

    public static Observer create(AssetListFragment fragment) {
        return new SyncObserver(fragment);
    }

    @Override
    public void update(Observable observable, Object data) {
        fragment.onLibrarySyncChanged(observable, data);
    }
}
