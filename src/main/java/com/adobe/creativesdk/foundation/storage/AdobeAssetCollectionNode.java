/*
 * Adds no behaviour of its own: both constructors go straight to AdobeAssetPackageItem, so loading
 * and page making are those of the base package, with shared pages.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;

/** A package that is a node of a collection. */
public class AdobeAssetCollectionNode extends AdobeAssetPackageItem {

    public AdobeAssetCollectionNode() {
    }

    public AdobeAssetCollectionNode(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        super(collection, parentCollection);
    }
}
