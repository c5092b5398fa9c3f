package com.adobe.creativesdk.foundation.sendtodesktop;

/**
 * Why sending a file to the desktop failed.
 */
public enum AdobeSendToDesktopErrorCode {
    ADOBE_SEND_TO_DESKTOP_ERROR_UNEXPECTED_RESPONSE,
    ADOBE_SEND_TO_DESKTOP_ERROR_NETWORK_FAILURE,
    ADOBE_SEND_TO_DESKTOP_ERROR_UNSUPPORTED_MEDIA,
    ADOBE_SEND_TO_DESKTOP_ERROR_CANCELLED
}
