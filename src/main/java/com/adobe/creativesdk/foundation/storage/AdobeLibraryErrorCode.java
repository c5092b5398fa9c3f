package com.adobe.creativesdk.foundation.storage;

/** Error codes of the design library calls. */
public enum AdobeLibraryErrorCode {
    AdobeLibraryErrorBadParameter,
    AdobeLibraryErrorLibraryFailedToAddElement,
    AdobeLibraryErrorOffline,
    AdobeLibraryErrorNetwork
}
