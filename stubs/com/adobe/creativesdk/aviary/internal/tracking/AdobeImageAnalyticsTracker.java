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

    public static AdobeImageAnalyticsTracker a(Context context) {
        return getInstance(context);
    }

    /** opens a tracking session */
    public void a() {
        Log.v("AnalyticsTracker", "session opened");
    }

    /** sends what the session holds */
    public void b() {
        Log.v("AnalyticsTracker", "session sent");
    }

    /** closes the tracking session */
    public void c() {
        Log.v("AnalyticsTracker", "session closed");
    }

    /** an event with its attributes as key, value pairs */
    public void a(String event, String... attributes) {
        Log.v("AnalyticsTracker", event + " " + Arrays.toString(attributes));
    }
}
