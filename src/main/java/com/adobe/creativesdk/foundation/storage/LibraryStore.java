package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The user's design libraries in the default cloud. Changes are made here at once and sent to the
 * library service in the background (a library is created with its local id); load() reads the
 * service's list. Callbacks run on the main thread.
 */
public class LibraryStore {

    private static final LibraryStore INSTANCE = new LibraryStore();

    private final Map<String, AdobeAsset2> libraries = new LinkedHashMap<>();

    public static LibraryStore getSharedInstance() {
        return INSTANCE;
    }

    private static StorageService storage() {
        AdobeCloud cloud = CloudManager.getSharedInstance().getDefaultCloud();
        return cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
    }

    public synchronized List<AdobeAsset2> getLibraries() {
        return new ArrayList<>(libraries.values());
    }

    public synchronized AdobeAsset2 getLibraryWithId(String id) {
        return libraries.get(id);
    }

    /** Creates a library of that name at once; the service learns of it in the background. */
    public AdobeAsset2 createLibrary(String name) {
        AdobeAsset2 library = new AdobeAsset2(UUID.randomUUID().toString(), name);
        synchronized (this) {
            libraries.put(library.getLibraryId(), library);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("id", library.getLibraryId());
            body.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, "/libraries", body, null, null);
        return library;
    }

    public void renameLibrary(final AdobeAsset2 library, final String name, SuccessCallback<AdobeAsset2> success,
                              ErrorCallback<AdobeLibraryException> error) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        library.setName(name);
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT, "/libraries/" + library.getLibraryId(), body,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(library) : null, error);
    }

    /** Deletes the library, or leaves it when it is shared with the user. */
    public void deleteLibrary(final AdobeAsset2 library, SuccessCallback<AdobeAsset2> success,
                              ErrorCallback<AdobeLibraryException> error) {
        synchronized (this) {
            libraries.remove(library.getLibraryId());
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodDELETE, "/libraries/" + library.getLibraryId(), null,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(library) : null, error);
    }

    /** Reads the user's libraries from the service. */
    public void load(final SuccessCallback<List<AdobeAsset2>> success, ErrorCallback<AdobeLibraryException> error) {
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/libraries", null, response -> {
            try {
                JSONArray list = new JSONArray(response.getDataString());
                synchronized (LibraryStore.this) {
                    libraries.clear();
                    for (int i = 0; i < list.length(); i++) {
                        AdobeAsset2 library = new AdobeAsset2(list.getJSONObject(i));
                        libraries.put(library.getLibraryId(), library);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            success.onSuccess(getLibraries());
        }, error);
    }

    private void send(AdobeNetworkHttpRequestMethod method, String path, JSONObject body,
                      final SuccessCallback<HttpResponse> success, final ErrorCallback<AdobeLibraryException> error) {
        StorageService storage = storage();
        if (storage == null) {
            if (error != null) {
                error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorOffline));
            }
            return;
        }
        storage.send(method, path, null, body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : null,
                "application/json", new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (success != null) {
                            success.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        if (error != null) {
                            error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorNetwork, exception));
                        }
                    }
                }, new Handler(Looper.getMainLooper()));
    }
}
