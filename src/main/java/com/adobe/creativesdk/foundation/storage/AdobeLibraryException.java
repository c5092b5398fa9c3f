/*
 * Wraps a library error code, and optionally the exception behind it, in an SDK exception whose
 * message text is built from the code alone.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

/** A failed design library call. */
public class AdobeLibraryException extends AdobeCSDKException {

    private final AdobeLibraryErrorCode errorCode;

    public AdobeLibraryException(AdobeLibraryErrorCode errorCode) {
        this(errorCode, null);
    }

    public AdobeLibraryException(AdobeLibraryErrorCode errorCode, Exception cause) {
        super(null, cause);
        this.errorCode = errorCode;
    }

    public AdobeLibraryErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        // The enum constant's name is appended, for example "Adobe Library Error. Error code
        // :AdobeLibraryErrorOffline".
        return "Adobe Library Error. Error code :" + errorCode;
    }
}
