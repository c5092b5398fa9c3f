package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package that the mobile apps make; the base of the packages shown as mobile creations. */
public class AdobeAssetPackageItem extends AdobeAssetPackagePages {

    public AdobeAssetPackageItem() {
    }

    public AdobeAssetPackageItem(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }
}
