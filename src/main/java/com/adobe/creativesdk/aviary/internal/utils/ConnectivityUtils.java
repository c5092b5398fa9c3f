/*
 * Network state.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils {
    private ConnectivityUtils() {
    }

    /** Whether a network is connected, or when {@code orConnecting} also one that is connecting. */
    public static boolean isConnected(Context context, boolean orConnecting) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && (orConnecting ? info.isConnectedOrConnecting() : info.isConnected());
    }
}
