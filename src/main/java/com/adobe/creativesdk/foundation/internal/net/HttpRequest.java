/*
 * Collects what HttpService.execute needs to open a connection; the method defaults to GET, and a
 * null body sends nothing.
 */
package com.adobe.creativesdk.foundation.internal.net;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** One request: URL, method, headers and an optional body. */
public class HttpRequest {

    private URL url;
    private AdobeNetworkHttpRequestMethod method = AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
    private final Map<String, String> headers = new HashMap<>();
    private byte[] body;

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public AdobeNetworkHttpRequestMethod getRequestMethod() {
        return method;
    }

    public void setRequestMethod(AdobeNetworkHttpRequestMethod method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Replaces a header of the same name; execute sets these after the service's headers, so they
     * override them, while the bearer token is set last.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
