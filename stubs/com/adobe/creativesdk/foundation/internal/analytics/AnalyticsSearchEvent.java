/*
 * Stand-in for the cloud SDK's search analytics event (analytics service, not rebuilt): sending
 * does nothing visible.
 */
package com.adobe.creativesdk.foundation.internal.analytics;

public class AnalyticsSearchEvent extends AnalyticsEvent {

    public AnalyticsSearchEvent(String type, String searchTerm, String orientation, String sortOrder, String mediaTypes) {
        super(type);
    }
}
