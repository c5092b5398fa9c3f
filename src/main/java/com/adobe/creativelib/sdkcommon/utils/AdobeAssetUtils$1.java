/*
 * Background task that sends an authenticated HEAD request to a URL and hands the response's
 * Content-Type header to a callback on the main thread.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the Content-Type of a URL with an authenticated HEAD request.
 */
final class AdobeAssetUtils$1 extends AsyncTask<Void, Void, String> {

    AdobeAssetUtils$1(final String pUrl, final SuccessCallback<String> pCallback) {
	url = pUrl;
	callback = pCallback;
    }

    final String url;
    final SuccessCallback<String> callback;

    @Override
    protected String doInBackground(final Void... params) {

	// Any failure, such as a malformed URL or a network error, leaves this null, so the callback
	// then receives null.
	String result = null;
	HttpURLConnection connection = null;
	try {
	    final URL finalUrl = new URL(url);
	    connection = (HttpURLConnection) finalUrl.openConnection();
	    // HEAD returns only headers, so no body is downloaded.
	    connection.setRequestMethod("HEAD");
	    connection.setRequestProperty("x-api-key", AdobeAuthIdentityManagementService.getSharedInstance().getClientId());
	    // The bearer value is read from the auth class's a().c() chain each time a request is
	    // made.
	    connection.setRequestProperty("Authorization", "Bearer " + com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
	    connection.connect();
	    result = connection.getHeaderField("Content-Type");
	} catch (Exception e) {
	} finally {
	    if (connection != null) {
		connection.disconnect();
	    }
	}

	return result;
    }

    @Override
    protected void onPostExecute(String contentType) {
	callback.onSuccess(contentType);
    }
}
