/*
 * Builds analytics events on top of g. Every event gets a fixed component name in its constructor,
 * and the two-argument constructor adds a subtype. Each static track method creates an event for
 * one type and passes it name or search details and a content type through b. It passes the error
 * only when it is non-empty, and finally calls a().
 */
package com.adobe.creativesdk.typekit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsEventParams;
import com.adobe.creativesdk.foundation.internal.analytics.g;

/**
 * Simple analytics events wrapper for typekit
 */

class TypekitAnalyticsEvent extends g {

    TypekitAnalyticsEvent(String type) {
        super(type);
        a.put(AdobeAnalyticsEventParams.Environment.AdobeEventPropertyComponentName.a(), "typekit");
    }

    /**
     * Chains to the one-argument constructor, so the component name is set before the subtype.
     */
    TypekitAnalyticsEvent(String type, @NonNull String subType) {
        this(type);
        a.put(AdobeAnalyticsEventParams.Core.AdobeEventPropertySubType.a(), subType);
    }


    /**
     * The component string becomes the subtype of an app-start event; no other properties are
     * passed before a().
     */
    static void trackAppStart(@NonNull String component) {

        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppStart.a(), component);
        evt.a();
    }

    /**
     * The result count is converted to a string. TextUtils.isEmpty treats null and "" alike, so a
     * search with 0 results and no error passes only size, keyword and content type.
     */
    static void trackFilterSearch(String text, int resultCount, @Nullable String error) {

        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppFilter.a());
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentSize.a(), String.valueOf(resultCount));
        evt.b(AdobeAnalyticsEventParams.UI.AdobeEventPropertyUiSearchKeyword.a(), text);
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentType.a(), AdobeAnalyticsEventParams.ContentType.AdobeETSContentTypeTypekitFontFamilyMetadata.a());
        if(!TextUtils.isEmpty(error))
            evt.b(AdobeAnalyticsEventParams.Core.AdobeEventPropertyError.a(), error);
        evt.a();
    }


    /**
     * Same as trackFamilyDownload, except it uses the font content type constant instead of the
     * family one.
     */
    static void trackFontDownload(String name, @Nullable String error) {
        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppDownload.a());
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentName.a(), name);
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentType.a(), AdobeAnalyticsEventParams.ContentType.AdobeETSContentTypeTypekitFont.a());
        if(!TextUtils.isEmpty(error))
            evt.b(AdobeAnalyticsEventParams.Core.AdobeEventPropertyError.a(), error);
        evt.a();
    }

    static void trackFamilyDownload(String name, @Nullable String error) {
        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppDownload.a());
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentName.a(), name);
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentType.a(), AdobeAnalyticsEventParams.ContentType.AdobeETSContentTypeTypekitFontFamily.a());
        if(!TextUtils.isEmpty(error))
            evt.b(AdobeAnalyticsEventParams.Core.AdobeEventPropertyError.a(), error);
        evt.a();
    }

    /**
     * Shares its content type with trackFontDownload and differs only in the event type.
     */
    static void trackFontDelete(String name, @Nullable String error) {
        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppDelete.a());
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentName.a(), name);
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentType.a(), AdobeAnalyticsEventParams.ContentType.AdobeETSContentTypeTypekitFont.a());
        if(!TextUtils.isEmpty(error))
            evt.b(AdobeAnalyticsEventParams.Core.AdobeEventPropertyError.a(), error);
        evt.a();
    }

    /**
     * Uses the view event type with the family content type, like trackFamilyDownload.
     */
    static void trackFamilyView(String name, @Nullable String error) {
        TypekitAnalyticsEvent evt = new TypekitAnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppView.a());
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentName.a(), name);
        evt.b(AdobeAnalyticsEventParams.Content.AdobeEventPropertyContentType.a(), AdobeAnalyticsEventParams.ContentType.AdobeETSContentTypeTypekitFontFamily.a());
        if(!TextUtils.isEmpty(error))
            evt.b(AdobeAnalyticsEventParams.Core.AdobeEventPropertyError.a(), error);
        evt.a();
    }
}
