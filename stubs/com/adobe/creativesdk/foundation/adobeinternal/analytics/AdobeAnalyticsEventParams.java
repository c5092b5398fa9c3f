/*
 * Stand-in for the cloud SDK's analytics event names (analytics service, not rebuilt). Only the
 * names that the code uses.
 */
package com.adobe.creativesdk.foundation.adobeinternal.analytics;

public class AdobeAnalyticsEventParams {

    public enum Type {
        AdobeEventTypeAppChange("change");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
