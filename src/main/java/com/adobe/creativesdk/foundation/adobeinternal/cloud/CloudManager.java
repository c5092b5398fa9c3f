/*
 * Singleton holding the default cloud and fetching the cloud list over HTTP. The default cloud is
 * built lazily from the csdk.storage.url system property, and setDefaultCloud replaces it and
 * posts a notification. getClouds sends a GET to the property's address plus "/clouds" with the
 * shared identity service's client id and access token. It parses the reply as a JSON array of
 * AdobeCloud entries and reports either the whole list or one error.
 */
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import android.os.Handler;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.net.HttpRequest;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.net.HttpService;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The registry of the user's clouds and of the default one, which new assets belong to. The
 * clouds are read from the service whose address the system property csdk.storage.url gives; the
 * default cloud before any choice is that service's "default" cloud.
 */
public class CloudManager {

    public static final String URL_PROPERTY = "csdk.storage.url";

    private static final CloudManager INSTANCE = new CloudManager();

    /**
     * Read and written only while holding this instance's lock.
     */
    private AdobeCloud defaultCloud;

    public static CloudManager getSharedInstance() {
        return INSTANCE;
    }

    private static String serviceUrl() {
        return System.getProperty(URL_PROPERTY);
    }

    public synchronized AdobeCloud getDefaultCloud() {
        // While the property is unset, this returns null and tries again on each call. For a
        // property value X, the endpoint is "X/cloud/default".
        if (defaultCloud == null && serviceUrl() != null) {
            defaultCloud = new AdobeCloud("default", "Creative Cloud", serviceUrl() + "/cloud/default", null, false);
        }
        return defaultCloud;
    }

    /** Makes the cloud the default and posts AdobeCloudManagerDefaultCloudUpdatedNotification. */
    public void setDefaultCloud(AdobeCloud cloud) {
        // Only the assignment is locked; the notification is posted outside it, with an empty info
        // map.
        synchronized (this) {
            defaultCloud = cloud;
        }
        NotificationCenter.getInstance().postNotification(new AdobeNotification(
                AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification,
                new HashMap<String, Object>()));
    }

    /** Reads the clouds; the callbacks run on the handler's thread. */
    public void getClouds(final SuccessCallback<ArrayList<AdobeCloud>> success,
                          final ErrorCallback<AdobeCSDKException> error, Handler handler) {
        // A new service is built on each call, so a changed token or property applies to the next
        // request.
        HttpService service = new HttpService(serviceUrl(), AdobeAuthIdentityManagementService.getSharedInstance().getClientId(), null);
        service.setAccessToken(AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
        HttpRequest request = new HttpRequest();
        try {
            // With the property unset, the text "null/clouds" makes new URL throw
            // MalformedURLException, an IOException.
            request.setUrl(new URL(serviceUrl() + "/clouds"));
        } catch (IOException e) {
            // This error is reported at once on the caller's thread, not through the handler, with
            // status 0.
            error.onError(new AdobeNetworkException(0, null, e));
            return;
        }
        service.sendRequest(request, null, new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ArrayList<AdobeCloud> clouds = new ArrayList<>();
                try {
                    // A body that is not a JSON array of objects drops the whole list and reports
                    // the response's status code.
                    JSONArray list = new JSONArray(response.getDataString());
                    for (int i = 0; i < list.length(); i++) {
                        clouds.add(AdobeCloud.fromJson(list.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    error.onError(new AdobeNetworkException(response.getStatusCode(), null, e));
                    return;
                }
                // Success is reported only after every entry has been read.
                success.onSuccess(clouds);
            }

            @Override
            public void onError(AdobeNetworkException exception) {
                error.onError(exception);
            }
        }, handler);
    }
}
