/*
 * Observer for network status changes that ignores the notification's data and asks
 * ConnectivityManager directly. It then switches the results screen between its results and its
 * offline views, and keeps the screen's isOffline flag in step with what it shows.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Observable;
import java.util.Observer;

/** On a network status change, shows the results when online and the offline views when not. */
class NetworkStatusObserver implements Observer {

    private final SearchResultsActivity activity;

    NetworkStatusObserver(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object data) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network, so the offline views
        // show.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            activity.isOffline = false;
            activity.showResults();
        } else {
            activity.showNoInternet();
            activity.isOffline = true;
        }
    }
}
