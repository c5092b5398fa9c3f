/*
 * Photo asset subclass that can record the collection it belongs to and exposes the cloud
 * accessors as public overrides. Both getCloud and setCloud pass straight through to the
 * superclass, so the stored cloud and its behavior come from AdobePhotoAsset. The parent
 * collection stays null when the no-argument constructor is used.
 */
package com.adobe.creativesdk.foundation.internal.storage.photo;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;

public class AdobePhotoAssetInternal extends AdobePhotoAsset
{
    /**
     * Package-visible link to the owning collection, set only by the one-argument constructor.
     */
    AdobePhotoCollection parentCollection;

    public AdobePhotoAssetInternal(AdobePhotoCollection parentCollection)
    {
        this.parentCollection = parentCollection;
    }

    public AdobePhotoAssetInternal()
    {

    }

    @Override
    public AdobeCloud getCloud() {
        return super.getCloud();
    }

    @Override
    public void setCloud(AdobeCloud cloud)
    {
        super.setCloud(cloud);
    }

}
