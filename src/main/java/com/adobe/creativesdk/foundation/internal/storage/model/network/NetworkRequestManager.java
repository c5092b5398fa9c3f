/*
 * A process-wide singleton that builds and caches HttpService clients per base URL and also acts
 * as their HttpServiceDelegate for token refresh. getClient adds a trailing slash to the URL and
 * reuses any cached client. Otherwise it builds one whose headers and token depend on whether the
 * host matches a LibraryHosts prefix. Only those storage clients get this object as delegate, so
 * only they reach updateAccessToken. sendRequest instead builds a fresh, uncached client for a
 * single GET and calls the success callback only on status 200.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.network;

import android.content.Context;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.LibraryHosts;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkRequestPriority;
import com.adobe.creativesdk.foundation.internal.net.HttpRequest;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.net.HttpService;
import com.adobe.creativesdk.foundation.internal.net.HttpServiceDelegate;
import com.adobe.creativesdk.foundation.internal.net.HttpTask;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.storage.StorageSettings;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetworkRequestManager implements HttpServiceDelegate
{

    
    /**
     * Static and shared across the process, created lazily in getClient; its keys are URL strings
     * that always end in a slash.
     */
    private static Map<String, HttpService> clientsByUrl = null;
    private static NetworkRequestManager instance = null;
    private NetworkRequestManager() { };
    
    public static NetworkRequestManager getInstance()
    {
        // The null check and the creation both run under the class lock, so concurrent first calls
        // still share one instance.
        synchronized (NetworkRequestManager.class){
            if(instance == null){
                NetworkRequestManager.instance = new NetworkRequestManager();
            }
        }

        return NetworkRequestManager.instance;
    }



    public static boolean isPermanentFailure(HttpResponse response) {
        int status = response.getStatusCode();
        String serverMessage = response.getDataString();
        // A permanent failure is a positive 4xx status other than 401, 407 and 408. So 404 or 403
        // return true, while 401, 500 or a status of 0 or below return false.
        if (status > 0 && (status != 401) && (status != 407) && (status != 408) && (status >= 400) && (status < 500)) {
            return true;
        }
        return false;
    }

    public static boolean isSupported(String url) {

        return true;
    }

    // Clients are cached by URL so that all callers for the same URL share one client.
    public synchronized HttpService getClient(URL url) {


        // Double-checked so the map is created once; the lock is on this object, which is the only
        // instance because the constructor is private.
        if(clientsByUrl == null) {
            synchronized (this) {
                if (clientsByUrl == null) {
                    clientsByUrl = new HashMap<String, HttpService>();
                }
            }
        }

        // Adding a trailing slash makes a URL with and without a final slash share one cache
        // entry.
        String urlStr = url.toString();
        if (!urlStr.endsWith("/")) {
            urlStr += "/";
        }
        HttpService client = clientsByUrl.get(urlStr);
        if (client == null) {
            boolean isStorageUrl = false;
            // Only the lower-cased host is tested against each LibraryHosts prefix, and the first
            // match marks it as a storage URL.
            String urlStrLoweCase = url.getHost().toLowerCase();
            for (int i = 0; i < LibraryHosts.hostPrefixes.length; i++){

                if (urlStrLoweCase.startsWith(LibraryHosts.hostPrefixes[i]))
                {
                    isStorageUrl = true;
                    break;
                }
            }
            String authToken;
            Map <String, String> headers = new HashMap<String, String>();
            // Storage hosts get the current access token and, when a client id exists, an
            // x-api-key header; other hosts get no token and empty headers.
            if (isStorageUrl) {
                authToken = AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();
                String clientapp = AdobeAuthIdentityManagementService.getSharedInstance().getClientId();
                if(clientapp != null)
                {
                    headers.put("x-api-key", clientapp);
                }
            }
            else {
                authToken = null;
            }

            String pkgname = null;

            // The package name comes from the analytics tracker's context and stays null if that
            // context is not set.
            Context ctx = AnalyticsTracker.getInstance().getContext();

            if(ctx != null)
            {
                pkgname = ctx.getPackageName();

            }
            client = new HttpService(urlStr, pkgname, headers);

            // Only storage clients get a token and this manager as delegate, so only their tokens
            // are refreshed through updateAccessToken.
            if (isStorageUrl) {
                client.setAccessToken(authToken);
                client.setDelegate(this);
            }

            // Cached before returning, so later calls with the same normalised URL get this same
            // client and its headers.
            clientsByUrl.put(urlStr, client);
        }
        return client;
    }

    public HttpTask sendRequest ( URL url, final String requestLoggingDescription,
                                           final SuccessCallback<Void> successCallback,
                                           final ErrorCallback<AdobeNetworkException> errorCallback ) {
        HttpTask task = null;

        // When networking is disabled in StorageSettings, nothing is sent, null is returned and
        // neither callback runs.
        if (StorageSettings.getInstance().isNetworkEnabled()){

            // A new client for each call rather than one from the getClient cache; here the second
            // argument is the client id, not the package name used in getClient, and no extra
            // headers are passed.
            HttpService httpClient = new HttpService(url.toString(), AdobeAuthIdentityManagementService.getSharedInstance().getClientId(), null);

	        String authToken = AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();
	        httpClient.setAccessToken(authToken);

	        HttpRequest networkRequest = new HttpRequest();
            networkRequest.setUrl(url);
            networkRequest.setRequestMethod(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET);

            final HttpResponseListener connectorListener = new HttpResponseListener() {
                @Override
                public void onSuccess(HttpResponse result) {

                    int statusCode = result.getStatusCode();
					// Only status 200 reaches successCallback; any other status delivered to
					// onSuccess, such as 204, calls neither callback.
					if ( statusCode == 200 ) {
						successCallback.onSuccess(null);
					}

                }

                @Override
                public void onError( AdobeNetworkException exception ) {
                    errorCallback.onError(exception);
                }
            };

            // A non-null description routes the request through sendRequestWithDescription; both
            // branches use NORMAL priority and pass null as the last argument.
            if (requestLoggingDescription != null)  {

                task = httpClient.sendRequestWithDescription(networkRequest, requestLoggingDescription, AdobeNetworkRequestPriority.NORMAL,
                        connectorListener, null);
            }
            else {

                task = httpClient.sendRequest(networkRequest, AdobeNetworkRequestPriority.NORMAL,
                        connectorListener, null);
            }
        }
        return task;
    }

    @Override
	public boolean updateAccessToken(final HttpService forClient)
	{
		boolean replacedToken = false;
		// A null client, or one with no token, is left alone and false is returned.
		if (forClient != null && forClient.getAccessToken() != null)
		{
			final String currentAuthToken = AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();

			// If this client's token has changed then give it the current one.
			if (!forClient.getAccessToken().equals(currentAuthToken))
			{
				// Besides taking the fresh token, the client's suspension is lifted, and true
				// tells the caller that a new token is in place.
				forClient.setAccessToken(currentAuthToken);
				forClient.setSuspended(false);
				replacedToken = true;
			}
		}
		return replacedToken;
	}

    @Override
    public void onServiceDisconnected(final HttpService forClient)
    {

    }

    @Override
    public void onAuthenticationFailed(final HttpService forClient)
    {

    }
}
