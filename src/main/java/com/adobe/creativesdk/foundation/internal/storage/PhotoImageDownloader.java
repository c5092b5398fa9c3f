/*
 * Fetches a photo's rendition, fit in 1024 pixels, as raw bytes through the storage service of the
 * photo's own cloud. It hands the caller's callback either the bytes or a photo error. Both
 * outcomes of the network request reach the callback on the main thread.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobePhotoException;
import com.adobe.creativesdk.foundation.storage.AssetCallback;

/** Images of photos: download(photo, callback) reads the photo's image, fit in 1024 pixels. */
public final class PhotoImageDownloader {

    private PhotoImageDownloader() {
    }

    public static void download(AdobePhotoAsset photo, final AssetCallback<byte[], AdobePhotoException> callback) {
        // The service is null when the photo has no cloud or its cloud has no storage service. In
        // either case the caller gets an unexpected-response error and no request is sent.
        StorageService storage = photo.getCloud() != null
                ? (StorageService) photo.getCloud().getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
        if (storage == null) {
            callback.onError(new AdobePhotoException(AdobePhotoErrorCode.ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE));
            return;
        }
        // This is a GET of /photos/assets/{id}/rendition with the query size=1024, so an id of abc
        // gives the path /photos/assets/abc/rendition. The main-looper handler posts the
        // listener's calls to the UI thread.
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/photos/assets/" + photo.getId() + "/rendition",
                "size=1024", null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The response body is passed on as it came, with no decoding.
                        callback.onCompletion(response.getData());
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // A network failure becomes an unexpected-response photo error that keeps
                        // the network exception's message and carries the exception itself as its
                        // cause.
                        callback.onError(new AdobePhotoException(AdobePhotoErrorCode.ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE,
                                null, exception.getMessage(), exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }
}
