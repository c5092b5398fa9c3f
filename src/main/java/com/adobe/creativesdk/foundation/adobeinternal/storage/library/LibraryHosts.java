package com.adobe.creativesdk.foundation.adobeinternal.storage.library;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;

import java.net.URI;

/** The hosts of the storage and library services, whose requests carry the user's token. */
public class LibraryHosts {

    public static String[] hostPrefixes = hosts();

    private static String[] hosts() {
        String url = System.getProperty(CloudManager.URL_PROPERTY);
        String host = url != null ? URI.create(url).getHost() : null;
        return host != null ? new String[]{host.toLowerCase()} : new String[0];
    }
}
