package com.adobe.creativesdk.foundation.adobeinternal.cloud;

/** The services that a cloud offers. */
public enum AdobeCloudServiceType {
    AdobeCloudServiceTypeStorage
}
