/*
 * Carries the outcome of a photo-collection creation: the collection on success or the exception
 * on failure.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;

class CollectionResult {
    public AdobePhotoCollection collection;
    public AdobeCSDKException error;
}
