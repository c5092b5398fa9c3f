package com.adobe.creativesdk.foundation.storage;

/** Called when a package has loaded its pages. */
public interface AdobeAssetPackageCompletion {
    void onCompletion();
}
