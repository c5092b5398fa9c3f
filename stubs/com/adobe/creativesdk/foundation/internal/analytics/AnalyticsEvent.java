/*
 * Stand-in for the cloud SDK's analytics event (analytics service, not rebuilt): sending does
 * nothing visible.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AnalyticsEvent {
    private final String type;

    public AnalyticsEvent(String type) {
        this.type = type;
    }

    public void setLayoutType(String layoutType) {
    }

    public void setCategory(String category) {
    }

    public void send() {
        // analytics are not sent anywhere
    }
}
