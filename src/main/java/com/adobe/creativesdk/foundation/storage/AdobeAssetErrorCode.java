/*
 * AdobeAssetFile.toAssetException maps statuses 0, 400, 404, 409 and 415 onto these; any other
 * status becomes UnexpectedResponse.
 */
package com.adobe.creativesdk.foundation.storage;

/** Error codes of the cloud storage calls. */
public enum AdobeAssetErrorCode {
    AdobeAssetErrorUnexpectedResponse,
    AdobeAssetErrorBadRequest,
    AdobeAssetErrorConflictingChanges,
    AdobeAssetErrorFileDoesNotExist,
    AdobeAssetErrorFileReadFailure,
    AdobeAssetErrorUnsupportedMedia,
    AdobeAssetErrorOffline,
    AdobeAssetErrorCancelled
}
