package com.adobe.creativesdk.foundation.storage;

/** The colour model in which a library colour's value is given. */
public enum AdobeAssetLibraryColorMode {
    AdobeAssetLibraryColorModeRGB,
    AdobeAssetLibraryColorModeCMYK,
    AdobeAssetLibraryColorModeLab,
    AdobeAssetLibraryColorModeHSB,
    AdobeAssetLibraryColorModeGray,
    AdobeAssetLibraryColorModeUnknown
}
