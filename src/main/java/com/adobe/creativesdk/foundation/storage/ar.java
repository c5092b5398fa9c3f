package com.adobe.creativesdk.foundation.storage;

/** A picked photo of a photo collection. */
public class ar extends al {
    private final AdobePhotoAsset photo;

    public ar(AdobePhotoAsset photo) {
        this.photo = photo;
    }

    public AdobePhotoAsset a() {
        return photo;
    }
}
