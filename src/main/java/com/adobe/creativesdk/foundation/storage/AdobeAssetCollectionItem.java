/*
 * Adds no behaviour of its own: both constructors go straight to AdobeAssetPackageItem, so loading
 * and page making are those of the base package, with shared pages.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package that is an item of a collection. */
public class AdobeAssetCollectionItem extends AdobeAssetPackageItem {

    public AdobeAssetCollectionItem() {
    }

    public AdobeAssetCollectionItem(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }
}
