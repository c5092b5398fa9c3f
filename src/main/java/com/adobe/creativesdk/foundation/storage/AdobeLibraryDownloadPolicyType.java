package com.adobe.creativesdk.foundation.storage;

/** What a library sync downloads by itself: the element lists only, or their content too. */
public enum AdobeLibraryDownloadPolicyType {
    AdobeLibraryDownloadPolicyTypeManifestOnly,
    AdobeLibraryDownloadPolicyTypeRenditionsOnly,
    AdobeLibraryDownloadPolicyTypeAll
}
