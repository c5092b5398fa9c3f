// Stand-in for the Adobe IMS sign-in error.
package com.adobe.creativesdk.foundation.auth;

public class AdobeAuthException extends Exception {
    private final AdobeAuthErrorCode code;

    public AdobeAuthException(AdobeAuthErrorCode code) {
        super(code.name());
        this.code = code;
    }

    /** The error code. */
    public AdobeAuthErrorCode b() {
        return code;
    }
}
