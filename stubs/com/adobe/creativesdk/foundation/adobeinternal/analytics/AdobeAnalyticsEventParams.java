/*
 * Stand-in for the cloud SDK's analytics event and property names (analytics service, not
 * rebuilt). Only the names that the code uses; a() and getValue() give each name.
 */
package com.adobe.creativesdk.foundation.adobeinternal.analytics;

public final class AdobeAnalyticsEventParams {
    public enum Environment {
        AdobeEventPropertyComponentName;
        public String a() { return name(); }
    }

    public enum Core {
        AdobeEventPropertySubType, AdobeEventPropertyError;
        public String a() { return name(); }
    }

    public enum Type {
        AdobeEventTypeAppChange("change"), AdobeEventTypeAppStart("start"), AdobeEventTypeAppFilter("filter"),
        AdobeEventTypeAppDownload("download"), AdobeEventTypeAppDelete("delete"), AdobeEventTypeAppView("view");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String a() { return name(); }
    }

    public enum Content {
        AdobeEventPropertyContentSize, AdobeEventPropertyContentType, AdobeEventPropertyContentName;
        public String a() { return name(); }
    }

    public enum ContentType {
        AdobeETSContentTypeTypekitFontFamilyMetadata, AdobeETSContentTypeTypekitFont, AdobeETSContentTypeTypekitFontFamily;
        public String a() { return name(); }
    }

    public enum UI {
        AdobeEventPropertyUiSearchKeyword;
        public String a() { return name(); }
    }
}
