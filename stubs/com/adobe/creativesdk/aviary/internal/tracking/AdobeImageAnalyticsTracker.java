/*
 * Stand-in for the image SDK's analytics tracker (analytics are not here): events are only logged.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class AdobeImageAnalyticsTracker {
    private static AdobeImageAnalyticsTracker instance;

    private AdobeImageAnalyticsTracker() {
    }

    public static synchronized AdobeImageAnalyticsTracker getInstance(Context context) {
        if (null == instance) {
            instance = new AdobeImageAnalyticsTracker();
        }
        return instance;
    }

    /** an event with its attributes as key, value pairs */
    public void a(String event, String... attributes) {
        Log.v("AnalyticsTracker", event + " " + Arrays.toString(attributes));
    }
}
