/*
 * getMessage prefers getErrorMessage, which subclasses can override and which by default is the
 * cause's message.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import java.util.HashMap;

/**
 * Base of the SDK's exceptions: an optional map of details and an optional inner exception.
 */
public class AdobeCSDKException extends Exception {

    protected HashMap<String, Object> _data;

    public AdobeCSDKException() {
        this(null, null);
    }

    public AdobeCSDKException(HashMap<String, Object> data, Exception cause) {
        super(cause);
        _data = data;
    }

    public HashMap<String, Object> getData() {
        return _data;
    }

    public String getErrorMessage() {
        return getDescription();
    }

    public String getDescription() {
        return getCause() != null ? getCause().getMessage() : null;
    }

    @Override
    public String getMessage() {
        String message = getErrorMessage();
        // With no cause, both values are null. With a cause whose message is null, super returns
        // cause.toString(), which Exception(cause) stored as the detail message.
        return message != null ? message : super.getMessage();
    }
}
