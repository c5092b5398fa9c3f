package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

/** Error codes of the composite metadata operations. */
public enum AdobeDCXMetadataErrorCode {
    AdobeDCXMetadataErrorInvalidMetadata,
    AdobeDCXMetadataErrorMissingRequiredField
}
