package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

/** Error codes of the composite (DCX) file operations. */
public enum AdobeDCXErrorCode {
    AdobeDCXErrorInvalidManifest,
    AdobeDCXErrorManifestReadFailure,
    AdobeDCXErrorManifestWriteFailure,
    AdobeDCXErrorComponentReadFailure,
    AdobeDCXErrorComponentWriteFailure,
    AdobeDCXErrorInvalidLocalStorage
}
