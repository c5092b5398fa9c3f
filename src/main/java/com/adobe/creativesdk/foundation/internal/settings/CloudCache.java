package com.adobe.creativesdk.foundation.internal.settings;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;

import java.util.ArrayList;

/** Keeps the last list of clouds read from the service, for pickers that need not read it again. */
public class CloudCache {

    private static ArrayList<AdobeCloud> clouds;

    public static synchronized ArrayList<AdobeCloud> getClouds() {
        return clouds;
    }

    public static synchronized void setClouds(ArrayList<AdobeCloud> list) {
        clouds = list;
    }
}
