package com.adobe.creativesdk.foundation.internal.storage.asset;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;

public class CloudHolder {
    protected AdobeCloud mCloud;

    @Deprecated
    public AdobeCloud getCloud() {
        return this.mCloud;
    }
}
