package com.adobe.creativesdk.foundation.network;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/** A failed network request: the HTTP status (0 when no answer came) and the cause. */
public class AdobeNetworkException extends AdobeCSDKException {

    private final int statusCode;

    public AdobeNetworkException(int statusCode, HashMap<String, Object> data, Exception cause) {
        super(data, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getErrorMessage() {
        return "Network error, HTTP status " + statusCode;
    }
}
