/*
 * Collections are read with a GET on "/photos/collections" through the cloud's storage service,
 * and the reply must be a top-level JSON array. Each element becomes an AdobePhotoCollection tied
 * to this cloud, and the shared list is replaced on success. A listener gets onStart
 * synchronously, then onError or onReady plus onComplete on the main looper. The static
 * cover-thumbnail download works on its own, apart from the loaded list.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobePhoto;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;
import com.adobe.creativesdk.foundation.storage.AdobePhotoException;
import com.adobe.creativesdk.foundation.storage.AssetCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The photo collections of a cloud (the photo grid's data source). load() asks the photo service
 * for them and tells the listener on the main thread; getCollections() is the last list,
 * getCollectionsMatching(filter) the collections whose name holds the filter, in any case.
 */
public class PhotoCollectionsDataSource {

    private final AdobeCloud cloud;
    /**
     * Typed as AdobePhoto, but load fills it only with AdobePhotoCollection objects.
     */
    private final ArrayList<AdobePhoto> collections = new ArrayList<>();

    public PhotoCollectionsDataSource(AdobeCloud cloud) {
        this.cloud = cloud;
    }

    public void load(final DataSourceListener listener) {
        listener.onStart();
        // With no cloud or no storage service, onError with the offline code follows onStart at
        // once, and no request is sent.
        StorageService service = cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
        if (service == null) {
            listener.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        service.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/photos/collections", null, null, null,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // Unlike a folder listing, the body is parsed as a bare array, not as
                            // an object with "children"; a body of any other shape ends in
                            // onError.
                            JSONArray list = new JSONArray(response.getDataString());
                            // Cleared only once the array has parsed; an element that fails later
                            // leaves the collections read so far in place, and the listener gets
                            // onError.
                            collections.clear();
                            for (int n = 0; n < list.length(); n++) {
                                AdobePhotoCollection collection = new AdobePhotoCollection(list.getJSONObject(n));
                                // Each collection carries the cloud that it was read from.
                                collection.setCloud(cloud);
                                collections.add(collection);
                            }
                        } catch (JSONException e) {
                            listener.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, e));
                            return;
                        }
                        listener.onReady();
                        listener.onComplete();
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // Every network failure, a 404 included, is reported as an unexpected
                        // response.
                        listener.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    public ArrayList<AdobePhoto> getCollections() {
        // A copy, so callers cannot change the list that load fills.
        return new ArrayList<>(collections);
    }

    public ArrayList<AdobePhoto> getCollectionsMatching(String filter) {
        ArrayList<AdobePhoto> matching = new ArrayList<>();
        // A null filter throws a NullPointerException here; an empty filter matches every
        // collection that has a name, and collections with a null name never match.
        String lower = filter.toLowerCase(Locale.ROOT);
        for (AdobePhoto collection : collections) {
            if (collection.getName() != null && collection.getName().toLowerCase(Locale.ROOT).contains(lower)) {
                matching.add(collection);
            }
        }
        return matching;
    }

    /** Downloads the thumbnail of the collection's cover; an empty collection has none (null). */
    public static void downloadCoverThumbnail(AdobePhotoCollection collection, AssetCallback<byte[], AdobePhotoException> callback) {
        AdobePhotoAsset cover = collection.getCover();
        if (cover == null) {
            // No request is made: the callback completes with null and does not get an error.
            callback.onCompletion(null);
            return;
        }
        // The rendition stored under "thumbnail2x" in the cover's map is handed to
        // downloadRendition together with the caller's callback, so both the bytes and any error
        // come from that call.
        cover.downloadRendition(cover.getRenditions().get("thumbnail2x"), callback);
    }
}
