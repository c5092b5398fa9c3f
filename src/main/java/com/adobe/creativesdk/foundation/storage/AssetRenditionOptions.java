package com.adobe.creativesdk.foundation.storage;

/** The size that a rendition is asked in; 0 leaves that side free. */
public class AssetRenditionOptions {

    public float width;
    public float height;

    public AssetRenditionOptions(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
