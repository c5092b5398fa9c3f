/*
 * Carries an AdobePhotoErrorCode and an optional description, and passes the info map and cause to
 * the base class; the shorter constructors fill missing arguments with null.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * This class represents a AdobePhotoException error
 */

public class AdobePhotoException extends AdobeCSDKException {

    private final AdobePhotoErrorCode errorCode;
    private final String description;

    public AdobePhotoException(AdobePhotoErrorCode errorcode) {
        this(errorcode, null, null);
    }

    public AdobePhotoException(AdobePhotoErrorCode errorcode, HashMap<String, Object> info, String errDescription) {
        this(errorcode, info, errDescription, null);
    }

    public AdobePhotoException(AdobePhotoErrorCode errorcode, HashMap<String, Object> info, String errDescription, Exception exception) {
        super(info, exception);
        this.errorCode = errorcode;
        this.description = errDescription;
    }

    @Override
    public String getDescription() {
        // With no description, code ADOBE_PHOTO_ERROR_EXCEEDED_QUOTA gives "Adobe Photo Error.
        // Error code :ADOBE_PHOTO_ERROR_EXCEEDED_QUOTA".
        if (this.description == null) {
            return "Adobe Photo Error. Error code :" + this.errorCode;
        } else {
            return this.description;
        }
    }
}
