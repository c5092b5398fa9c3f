package com.adobe.creativesdk.foundation.internal.utils;

/** Counts the SDK's started activities, so that the SDK knows whether one of them is on screen. */
public final class ActivityVisibilityTracker {

    private static int started;

    private ActivityVisibilityTracker() {
    }

    public static synchronized void onActivityStarted() {
        started++;
    }

    public static synchronized void onActivityStopped() {
        if (started > 0) {
            started--;
        }
    }

    public static synchronized boolean isVisible() {
        return started > 0;
    }
}
