package com.adobe.creativesdk.foundation.storage;

/** Whether a library colour is a spot or a process colour. */
public enum AdobeAssetLibraryColorType {
    AdobeAssetLibraryColorTypeSpot,
    AdobeAssetLibraryColorTypeProcess
}
