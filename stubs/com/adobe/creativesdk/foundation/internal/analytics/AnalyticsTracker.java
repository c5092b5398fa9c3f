/*
 * Stand-in for the SDK's analytics tracker (analytics is not rebuilt): holds the app context that
 * it was given and drops every event.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private Context context;

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Sends the queued events: the stand-in has none. */
    public void update() {
    }

    public static void trackEvent(String name, Map<String, String> properties, Object target) {
    }
}
