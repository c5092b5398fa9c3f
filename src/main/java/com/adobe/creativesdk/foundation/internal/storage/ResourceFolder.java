/*
 * Adds to the folder model built from one listing entry the storage collection parsed from that
 * same JSON entry. The collection is made once in the constructor and read through getCollection.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

import org.json.JSONObject;

import java.net.URI;

/** A folder of a listing, with the storage collection that it is. */
public class ResourceFolder extends AssetFolder {

    private final AdobeStorageResourceCollection collection;

    public ResourceFolder(JSONObject entry, URI parentHref) {
        super(entry, parentHref);
        // The superclass parses the entry first, and the same JSON object is then read again for
        // the collection.
        collection = AdobeStorageResourceCollection.fromJson(entry);
    }

    public AdobeStorageResourceCollection getCollection() {
        return collection;
    }
}
