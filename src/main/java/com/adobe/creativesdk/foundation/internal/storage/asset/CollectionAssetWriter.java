/*
 * Builds its cloud item parent from two storage collections, and its attachCloud override only
 * calls the parent. The parent's behaviour is otherwise kept intact.
 */
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.storage.AdobeAssetCloudItem;

public class CollectionAssetWriter extends AdobeAssetCloudItem {
    public CollectionAssetWriter(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection otherCollection) {
        super(collection, otherCollection);
    }

    @Override
    public void attachCloud(AdobeCloud adobeCloud) {
        super.attachCloud(adobeCloud);
    }
}
