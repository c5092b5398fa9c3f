/*
 * Holds one picked cloud asset, fixed at construction and handed back unchanged by getAsset.
 */
package com.adobe.creativesdk.foundation.storage;

/** A picked cloud file. */
public class PickedFile extends PickedItem {
    private final AdobeAsset asset;

    public PickedFile(AdobeAsset asset) {
        this.asset = asset;
    }

    public AdobeAsset getAsset() {
        return asset;
    }
}
