package com.adobe.creativesdk.foundation.storage;

/** A picked photo of a photo collection. */
public class PickedPhoto extends PickedItem {
    private final AdobePhotoAsset photo;

    public PickedPhoto(AdobePhotoAsset photo) {
        this.photo = photo;
    }

    public AdobePhotoAsset getPhoto() {
        return photo;
    }
}
