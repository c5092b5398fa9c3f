package com.adobe.creativesdk.foundation.adobeinternal.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;

/** Tells whether the device is online. */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Online when the active network is connected; without a context to ask, assumed online. */
    public boolean isConnected() {
        Context context = AdobeApplicationContextHolder.getSharedHolder().getApplicationContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
