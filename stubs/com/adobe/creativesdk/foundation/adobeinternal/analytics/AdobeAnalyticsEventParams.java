// Stand-in for the Adobe SDK's analytics property names; a() gives each name.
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
        AdobeEventTypeAppStart, AdobeEventTypeAppFilter, AdobeEventTypeAppDownload, AdobeEventTypeAppDelete, AdobeEventTypeAppView;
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
