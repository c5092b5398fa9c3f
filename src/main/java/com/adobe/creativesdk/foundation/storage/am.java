package com.adobe.creativesdk.foundation.storage;

/** A picked cloud file. */
public class am extends al {
    private final AdobeAsset asset;

    public am(AdobeAsset asset) {
        this.asset = asset;
    }

    public AdobeAsset a() {
        return asset;
    }
}
