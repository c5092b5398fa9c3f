package com.adobe.creativesdk.foundation.storage;

import org.json.JSONObject;

/** A collection of photos in a catalog. */
public class AdobePhotoCollection extends AdobePhoto {

    protected String catalogId;
    protected int count;

    public AdobePhotoCollection() {
    }

    public AdobePhotoCollection(JSONObject json) {
        readJson(json);
        catalogId = json.optString("catalog", null);
        count = json.optInt("count");
    }

    public String getCatalogId() {
        return catalogId;
    }

    public int getCount() {
        return count;
    }
}
