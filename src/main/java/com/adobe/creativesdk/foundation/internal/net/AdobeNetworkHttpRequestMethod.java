/*
 * Names the HTTP methods a request can use; each constant carries the verb that
 * HttpService.execute passes to HttpURLConnection.setRequestMethod.
 */
package com.adobe.creativesdk.foundation.internal.net;

public enum AdobeNetworkHttpRequestMethod {
    AdobeNetworkHttpRequestMethodGET("GET"),
    AdobeNetworkHttpRequestMethodPOST("POST"),
    AdobeNetworkHttpRequestMethodPUT("PUT"),
    AdobeNetworkHttpRequestMethodDELETE("DELETE");

    private final String verb;

    AdobeNetworkHttpRequestMethod(String verb) {
        this.verb = verb;
    }

    public String getVerb() {
        return verb;
    }
}
