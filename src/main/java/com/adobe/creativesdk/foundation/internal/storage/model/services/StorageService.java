package com.adobe.creativesdk.foundation.internal.storage.model.services;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkRequestPriority;
import com.adobe.creativesdk.foundation.internal.net.HttpRequest;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.net.HttpService;
import com.adobe.creativesdk.foundation.internal.net.HttpTask;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A cloud's storage service: files and folders under /files, renditions under /rendition,
 * design libraries under /libraries and photo collections under /photos, all below the cloud's
 * endpoint. Each request carries the signed-in user's token.
 */
public class StorageService {

    private final String endpoint;
    private final HttpService http;

    public StorageService(String endpoint) {
        this.endpoint = endpoint;
        this.http = new HttpService(endpoint, AdobeAuthIdentityManagementService.getSharedInstance().getClientId(), null);
    }

    public String getEndpoint() {
        return endpoint;
    }

    /** Encodes each segment of a path ("/a b/c" -> "/a%20b/c"), keeping the slashes. */
    public static String encodePath(String path) {
        StringBuilder out = new StringBuilder();
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                out.append('/');
            }
            try {
                out.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                out.append(segments[i]);
            }
        }
        return out.toString();
    }

    /**
     * Sends a request to endpoint + path (path already encoded, query may be null) and answers on
     * the handler's thread, or on the network thread without one.
     */
    public HttpTask send(AdobeNetworkHttpRequestMethod method, String path, String query, byte[] body,
                         String contentType, HttpResponseListener listener, Handler handler) {
        HttpRequest request = new HttpRequest();
        try {
            request.setUrl(new URL(endpoint + path + (query != null ? "?" + query : "")));
        } catch (MalformedURLException e) {
            listener.onError(new AdobeNetworkException(0, null, e));
            return null;
        }
        request.setRequestMethod(method);
        request.setBody(body);
        if (contentType != null) {
            request.setHeader("Content-Type", contentType);
        }
        http.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        return http.sendRequest(request, AdobeNetworkRequestPriority.NORMAL, listener, handler);
    }
}
