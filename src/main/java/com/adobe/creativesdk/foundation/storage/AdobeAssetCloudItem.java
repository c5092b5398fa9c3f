package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package that holds a single item kept in the cloud. */
public class AdobeAssetCloudItem extends AdobeAssetPackageItem {

    protected AdobeAssetCloudItem() {
    }

    public AdobeAssetCloudItem(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }
}
