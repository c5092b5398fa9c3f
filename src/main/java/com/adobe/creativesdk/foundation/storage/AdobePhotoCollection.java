package com.adobe.creativesdk.foundation.storage;

import org.json.JSONObject;

/** A collection of photos in a catalog. */
public class AdobePhotoCollection extends AdobePhoto {

    protected String catalogId;
    protected int count;
    protected String coverId;

    public AdobePhotoCollection() {
    }

    public AdobePhotoCollection(JSONObject json) {
        readJson(json);
        catalogId = json.optString("catalog", null);
        count = json.optInt("count");
        coverId = json.optString("cover", null);
    }

    public String getCatalogId() {
        return catalogId;
    }

    /** The catalog that holds the collection. */
    public AdobePhotoCatalog getCatalog() {
        AdobePhotoCatalog catalog = new AdobePhotoCatalog();
        catalog.id = catalogId;
        return catalog;
    }

    /** The photo that stands for the collection (its first), null while it is empty. */
    public AdobePhotoAsset getCover() {
        if (coverId == null) {
            return null;
        }
        AdobePhotoAsset cover = new AdobePhotoAsset();
        cover.id = coverId;
        cover.setCloud(getCloud());
        return cover;
    }

    public int getCount() {
        return count;
    }
}
