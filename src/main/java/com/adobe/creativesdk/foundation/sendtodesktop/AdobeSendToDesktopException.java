package com.adobe.creativesdk.foundation.sendtodesktop;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * A failed send to the desktop: its code, the details of the failing request, and a description.
 */
public class AdobeSendToDesktopException extends AdobeCSDKException {
    private final AdobeSendToDesktopErrorCode errorCode;
    private final String description;

    public AdobeSendToDesktopException(AdobeSendToDesktopErrorCode errorCode, HashMap<String, Object> data,
                                       String description) {
        super(data, null);
        this.errorCode = errorCode;
        this.description = description;
    }

    public AdobeSendToDesktopErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
