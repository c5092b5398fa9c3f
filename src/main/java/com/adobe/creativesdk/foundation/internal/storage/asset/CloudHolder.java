/*
 * Serializable holder for a cloud reference in a protected field, returned unchanged by the getter
 * and null until set.
 */
package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;

public class CloudHolder implements java.io.Serializable {
    protected AdobeCloud mCloud;

    @Deprecated
    public AdobeCloud getCloud() {
        return this.mCloud;
    }
}
