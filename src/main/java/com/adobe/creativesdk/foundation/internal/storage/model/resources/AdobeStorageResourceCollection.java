package com.adobe.creativesdk.foundation.internal.storage.model.resources;

import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;

import org.json.JSONObject;

import java.net.URI;
import java.util.Date;

/** A folder-like resource of the storage service (a folder or a package), known by its href. */
public class AdobeStorageResourceCollection {

    private final URI href;
    private String guid;
    private String name;
    private String type;
    private Date creationDate;
    private Date modificationDate;

    private AdobeStorageResourceCollection(URI href) {
        this.href = href;
    }

    /** The href of a collection ends with a slash; one is added when missing. */
    public static AdobeStorageResourceCollection collectionFromHref(URI href) {
        String path = href.getPath();
        return new AdobeStorageResourceCollection(path.endsWith("/") ? href : URI.create(href.toString() + "/"));
    }

    /** A folder or package of a listing: {id, name, path, type, created, modified}. */
    public static AdobeStorageResourceCollection fromJson(JSONObject entry) {
        AdobeStorageResourceCollection collection = collectionFromHref(URI.create(StorageService.encodePath(entry.optString("path"))));
        collection.guid = entry.optString("id", null);
        collection.name = entry.optString("name", null);
        collection.type = entry.optString("type", null);
        collection.creationDate = new Date(entry.optLong("created"));
        collection.modificationDate = new Date(entry.optLong("modified"));
        return collection;
    }

    public String getType() {
        return type;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public URI getHref() {
        return href;
    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    /** The last segment of the href, unless a name was set. */
    public String getName() {
        if (name != null) {
            return name;
        }
        String path = href.getPath();
        String trimmed = path.substring(0, path.length() - 1);
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    public void setName(String name) {
        this.name = name;
    }
}
