/*
 * sendRequest puts the work on the static pool and returns an HttpTask at once. On a pool thread,
 * execute opens one connection per attempt, the 401 handling may call it a second time, and
 * deliver hands either the response or an error to the listener. The base headers, token and
 * delegate are shared by every request of the instance, and execute reads the token afresh on each
 * call, which lets the retry send a refreshed one.
 */
package com.adobe.creativesdk.foundation.internal.net;

import android.os.Handler;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's HTTP client for one service: sends requests on a thread pool with the service's
 * headers and bearer token, and answers through the listener, on the handler's thread when one is
 * given. A 401 asks the delegate for a new token and retries once; a status of 400 or more is
 * reported as an AdobeNetworkException.
 */
public class HttpService {

    /**
     * Static, so the requests of every HttpService instance share these threads and wait in one
     * queue.
     */
    private static final NetworkThreadPoolExecutor EXECUTOR = new NetworkThreadPoolExecutor(4, 4,
            100, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private final String baseUrl;
    /**
     * Filled in the constructor with x-api-key first, then the caller's headers, so a caller
     * header of that name replaces the client id.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Volatile because setAccessToken may run on a different thread from the pool threads that
     * read it in execute.
     */
    private volatile String accessToken;
    private HttpServiceDelegate delegate;
    private volatile boolean suspended;

    public HttpService(String baseUrl, String clientId, Map<String, String> headers) {
        this.baseUrl = baseUrl;
        if (clientId != null) {
            this.headers.put("x-api-key", clientId);
        }
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDelegate(HttpServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public HttpTask sendRequestWithDescription(HttpRequest request, String description,
                                               AdobeNetworkRequestPriority priority,
                                               HttpResponseListener listener, Handler handler) {
        return sendRequest(request, priority, listener, handler);
    }

    public HttpTask sendRequest(final HttpRequest request, AdobeNetworkRequestPriority priority,
                                final HttpResponseListener listener, final Handler handler) {
        final HttpTask task = new HttpTask();
        task.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = null;
                AdobeNetworkException error = null;
                try {
                    response = execute(request);
                    // At most one retry, only when the first answer is 401 and the delegate
                    // reports a new token; execute then sends that token because it reads the
                    // field again.
                    if (response.getStatusCode() == 401 && delegate != null && delegate.updateAccessToken(HttpService.this)) {
                        response = execute(request);
                    }
                    // Reached with 401 when there was no delegate token or the retry was refused
                    // too; the 401 is still reported as an error below.
                    if (response.getStatusCode() == 401 && delegate != null) {
                        delegate.onAuthenticationFailed(HttpService.this);
                    }
                    // E.g. 404 gives an exception with status 404 and the body text in its data;
                    // the listener gets only that exception, not the response.
                    if (response.getStatusCode() >= 400) {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("AdobeNetworkHTTPStatus", response.getStatusCode());
                        data.put("AdobeNetworkResponseData", response.getDataString());
                        error = new AdobeNetworkException(response.getStatusCode(), data, null);
                    }
                } catch (IOException e) {
                    // A failed connection or read gives status 0, no data and the IOException as
                    // cause; this also covers a failure during the retry.
                    error = new AdobeNetworkException(0, null, e);
                }
                deliver(task, listener, handler, response, error);
            }
        }));
        return task;
    }

    /** Runs the request on the calling thread. */
    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        // Service headers go first, then the request's, then Authorization, each later one
        // replacing an earlier one of the same name.
        connection.setRequestMethod(request.getRequestMethod().getVerb());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (accessToken != null) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
        InputStream in = null;
        try {
            // The body must be written before getResponseCode sends the request, and setDoOutput
            // must come before getOutputStream.
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getBody());
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
            }
            return new HttpResponse(status, connection.getContentType(), data.toByteArray());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                // Nested so the connection is disconnected even when closing the stream throws.
                connection.disconnect();
            }
        }
    }

    private static void deliver(final HttpTask task, final HttpResponseListener listener, Handler handler,
                                final HttpResponse response, final AdobeNetworkException error) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // Checked when the callback runs, so a task cancelled while the call waited on the
                // handler gets no callback.
                if (task.isCancelled() || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onSuccess(response);
                }
            }
        };
        if (handler != null) {
            handler.post(call);
        } else {
            // Without a handler the listener runs on the pool thread.
            call.run();
        }
    }
}
