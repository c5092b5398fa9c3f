/*
 * Builds AdobeSendToDesktopException instances, packing request context into a string-keyed info
 * map.
 */
package com.adobe.creativesdk.foundation.internal.sendtodesktop;

import com.adobe.creativesdk.foundation.sendtodesktop.AdobeSendToDesktopErrorCode;
import com.adobe.creativesdk.foundation.sendtodesktop.AdobeSendToDesktopException;

import java.net.URL;
import java.util.HashMap;

public class SendToDesktopErrorFactory {

    public static AdobeSendToDesktopException createWithMessage(AdobeSendToDesktopErrorCode code,
                                                                String contextString, String errorDescription) {
        AdobeSendToDesktopException sendToDesktopError;
        // With a context string, the exception gets a one-entry map and no description.
        // errorDescription is used only when contextString is null, and then no map is passed.
        if (contextString != null) {
            HashMap<String, Object> errorInfo = new HashMap<String, Object>();
            errorInfo.put("ADOBE_ASSET_DETAILS_STRING_KEY", contextString);
            sendToDesktopError = new AdobeSendToDesktopException(code, errorInfo, null);
        } else {
            sendToDesktopError = new AdobeSendToDesktopException(code, null, errorDescription);
        }

        return sendToDesktopError;
    }

    public static AdobeSendToDesktopException createWithResponse(AdobeSendToDesktopErrorCode code, URL failingUrl,
                                                                 Object responseData, int httpStatusCode,
                                                                 Object responseHeaders, String errorDescription) {
        // Null response data is replaced by "[no data]", so AdobeAssetResponseData is always
        // present in the map.
        if (responseData == null) {
            responseData = "[no data]";
        }
        HashMap<String, Object> errorInfo = new HashMap<String, Object>();
        if (failingUrl != null) {
            errorInfo.put("AdobeAssetRequestURLString", failingUrl);
        }
        // The status is always stored, boxed as an Integer (e.g. 404). The URL and headers are
        // added only when they are non-null.
        errorInfo.put("AdobeNetworkHTTPStatus", httpStatusCode);
        errorInfo.put("AdobeAssetResponseData", responseData);
        if (responseHeaders != null) {
            errorInfo.put("AdobeAssetResponseHeaders", responseHeaders);
        }

        // The description is passed whatever the map holds.
        return new AdobeSendToDesktopException(code, errorInfo, errorDescription);
    }
}
