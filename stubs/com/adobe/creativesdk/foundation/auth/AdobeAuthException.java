/*
 * Stand-in for the sign-in service's error (owner: storage).
 */
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthException extends Exception {
    private final AdobeAuthErrorCode errorCode;

    public AdobeAuthException(AdobeAuthErrorCode errorCode) {
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public AdobeAuthErrorCode getErrorCode() {
        return errorCode;
    }

    /** The error code (the name some callers use). */
    public AdobeAuthErrorCode b() {
        return errorCode;
    }
}
