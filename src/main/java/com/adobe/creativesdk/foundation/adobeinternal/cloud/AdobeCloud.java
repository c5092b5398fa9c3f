/*
 * Immutable description of a cloud, built directly or from one registry JSON entry. Its single
 * service, storage, is created lazily from the endpoint. Equality and hashing use the guid alone.
 */
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/** A cloud that the user can keep assets in: its id, name, address and services. */
public class AdobeCloud implements java.io.Serializable {

    private final String guid;
    private final String name;
    private final String endpoint;
    private final URL logoURL;
    private final boolean privateCloud;
    /**
     * Transient, so it is not serialized; getService builds it again on first use after
     * deserialization.
     */
    private transient StorageService storage;

    public AdobeCloud(String guid, String name, String endpoint, URL logoURL, boolean privateCloud) {
        this.guid = guid;
        this.name = name;
        this.endpoint = endpoint;
        this.logoURL = logoURL;
        this.privateCloud = privateCloud;
    }

    /** Reads one entry of the cloud registry: {id, name, url, logo, private}. */
    static AdobeCloud fromJson(JSONObject json) {
        URL logo = null;
        try {
            // A missing "logo" gives null. A malformed one throws, and the catch below also gives
            // null.
            logo = json.has("logo") ? new URL(json.optString("logo")) : null;
        } catch (MalformedURLException e) {
            logo = null;
        }
        // optString gives "" for a missing key and optBoolean gives false, so an entry without
        // "private" counts as public.
        return new AdobeCloud(json.optString("id"), json.optString("name"), json.optString("url"), logo,
                json.optBoolean("private"));
    }

    public String getGUID() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public URL getLogoURL() {
        return logoURL;
    }

    public boolean isPrivateCloud() {
        return privateCloud;
    }

    /**
     * Synchronized so concurrent callers share one StorageService. Other types, or a null
     * endpoint, return null.
     */
    public synchronized Object getService(AdobeCloudServiceType type) {
        if (type == AdobeCloudServiceType.AdobeCloudServiceTypeStorage && endpoint != null) {
            if (storage == null) {
                storage = new StorageService(endpoint);
            }
            return storage;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Two clouds with a null guid are never equal, not even to themselves.
        return o instanceof AdobeCloud && guid != null && guid.equals(((AdobeCloud) o).guid);
    }

    @Override
    public int hashCode() {
        // Uses only the guid, matching equals.
        return guid != null ? guid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
