/*
 * Holds the immutable result of HttpService.execute, whose body is the bytes of the success or
 * error stream, empty when there was none.
 */
package com.adobe.creativesdk.foundation.internal.net;

import java.nio.charset.StandardCharsets;

/** The answer to a request: status, content type and body. */
public class HttpResponse {

    private final int statusCode;
    private final String contentType;
    private final byte[] data;

    public HttpResponse(int statusCode, String contentType, byte[] data) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataString() {
        // Decodes as UTF-8 whatever the content type says; null data gives null.
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }
}
