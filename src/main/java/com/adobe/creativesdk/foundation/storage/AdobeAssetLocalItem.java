package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package that holds a single item kept on the device. */
public class AdobeAssetLocalItem extends AdobeAssetPackageItem {

    protected AdobeAssetLocalItem() {
    }

    public AdobeAssetLocalItem(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }
}
