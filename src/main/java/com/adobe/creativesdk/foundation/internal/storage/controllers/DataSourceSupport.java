package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;

/** Which kinds of content a cloud holds: the mobile apps' packages live in the public cloud only. */
public class DataSourceSupport {

    public static boolean supports(AdobeAssetDataSourceType type, AdobeCloud cloud) {
        return cloud != null && !cloud.isPrivateCloud();
    }
}
