package com.adobe.creativesdk.foundation.storage;

/** An image of a photo that the photo service renders: the photo fit in size pixels. */
public class AdobePhotoAssetRendition {

    private final String assetId;
    private final int size;

    public AdobePhotoAssetRendition(String assetId, int size) {
        this.assetId = assetId;
        this.size = size;
    }

    public String getAssetId() {
        return assetId;
    }

    public int getSize() {
        return size;
    }
}
