package com.adobe.creativesdk.foundation.internal.net;

/** Asked by an HttpService for a fresh token when the server refuses the current one. */
public interface HttpServiceDelegate {
    boolean updateAccessToken(HttpService forClient);

    void onServiceDisconnected(HttpService forClient);

    void onAuthenticationFailed(HttpService forClient);
}
