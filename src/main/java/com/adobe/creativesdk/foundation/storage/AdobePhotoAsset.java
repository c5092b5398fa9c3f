package com.adobe.creativesdk.foundation.storage;

import org.json.JSONObject;

/** A photo of a collection. */
public class AdobePhotoAsset extends AdobePhoto {

    protected String md5;

    public AdobePhotoAsset() {
    }

    public AdobePhotoAsset(JSONObject json) {
        readJson(json);
        md5 = json.optString("md5", null);
    }

    public String getMd5() {
        return md5;
    }
}
