package com.adobe.creativesdk.foundation.internal.storage.model.resources;

/** Hrefs of the form /id/{guid} name an asset by its GUID rather than its path. */
public class ResourceHrefs {

    private static final String GUID_PREFIX = "/id/";

    public static boolean isGuidHref(String href) {
        return href != null && href.startsWith(GUID_PREFIX) && href.length() > GUID_PREFIX.length();
    }

    public static String guidFromHref(String href) {
        String guid = href.substring(GUID_PREFIX.length());
        int slash = guid.indexOf('/');
        return slash >= 0 ? guid.substring(0, slash) : guid;
    }
}
