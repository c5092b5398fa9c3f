/*
 * Stand-in for the sign-in SDK's exception: carries an AdobeAuthErrorCode.
 */
package com.adobe.creativesdk.foundation.auth;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public class AdobeAuthException extends AdobeCSDKException {

    private final AdobeAuthErrorCode errorCode;

    public AdobeAuthException(AdobeAuthErrorCode errorCode) {
        super(null, null);
        this.errorCode = errorCode;
    }

    public AdobeAuthErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return "Adobe Auth Error. Error code :" + errorCode;
    }
}
