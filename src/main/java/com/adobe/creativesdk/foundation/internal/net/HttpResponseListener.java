/*
 * HttpService calls onError for status 400 or more or an I/O failure, else onSuccess.
 */
package com.adobe.creativesdk.foundation.internal.net;

import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

public interface HttpResponseListener {
    void onSuccess(HttpResponse response);

    void onError(AdobeNetworkException exception);
}
