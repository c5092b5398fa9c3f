/*
 * Photo collection subclass whose getCloud and setCloud override the inherited ones as public
 * methods, passing through unchanged to AdobePhotoCollection.
 */
package com.adobe.creativesdk.foundation.internal.storage.photo;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;

public class AdobePhotoCollectionInternal extends AdobePhotoCollection
{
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
