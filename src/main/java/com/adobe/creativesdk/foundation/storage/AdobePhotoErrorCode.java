package com.adobe.creativesdk.foundation.storage;

/**
 * <h>AdobePhotoErrorCode</h>
 * Error code definitions from AdobePhotoCloud
 */
public enum AdobePhotoErrorCode {

    /**
     * Occurs when JSON response from the photo service fails validation.
     */
    ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE,

    /**
     * Occurs when multiple updates are happening at the same time from different devices.
     */
    ADOBE_PHOTO_ERROR_CONFLICTING_CHANGES,

    /**
     * Occurs when file read from file system fails
     */
    ADOBE_PHOTO_ERROR_FILE_READ_FAILURE,

    /**
     * Occurs when file write to file system fails
     */
    ADOBE_PHOTO_ERROR_FILE_WRITE_FAILURE,

    /**
     * Occurs when image upload fails due to quota limit
     */
    ADOBE_PHOTO_ERROR_EXCEEDED_QUOTA,

    /**
     * Occurs when json is missing some data
     */
    ADOBE_PHOTO_ERROR_MISSING_JSON_DATA,

    /**
     * Occurs when a non photo is uploaded to the photo service
     */
    ADOBE_PHOTO_ERROR_UNSUPPORTED_MEDIA,

    /**
     * Occurs when the user is not entitled to the photo service
     */
    ADOBE_PHOTO_ERROR_NOT_ENTITLED_TO_SERVICE

}
