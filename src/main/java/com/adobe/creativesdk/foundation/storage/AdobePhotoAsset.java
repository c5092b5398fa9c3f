/*
 * Adds the md5 to the shared photo fields and fetches rendered images of the photo from the
 * storage service. getRenditions names two fixed sizes, downloadRendition sends a GET for one of
 * them and reports to the callback on the main looper, and cancelRenditionRequest stops the last
 * request started and tells the callback that came with it.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.net.HttpTask;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A photo of a collection. */
public class AdobePhotoAsset extends AdobePhoto {

    protected String md5;
    private transient HttpTask renditionTask;
    private transient AssetCallback<byte[], AdobePhotoException> renditionCallback;

    public AdobePhotoAsset() {
    }

    public AdobePhotoAsset(JSONObject json) {
        readJson(json);
        // A missing md5 leaves the field null.
        md5 = json.optString("md5", null);
    }

    public String getMd5() {
        return md5;
    }

    /** The images that the photo service renders of the photo, by name. */
    public Map<String, AdobePhotoAssetRendition> getRenditions() {
        Map<String, AdobePhotoAssetRendition> renditions = new HashMap<>();
        // The sizes are 256 and 512 pixels; a new map is built on each call from the current id.
        renditions.put("thumbnail", new AdobePhotoAssetRendition(id, 256));
        renditions.put("thumbnail2x", new AdobePhotoAssetRendition(id, 512));
        return renditions;
    }

    /** Downloads a rendition (PNG); the callback runs on the main thread. */
    public void downloadRendition(AdobePhotoAssetRendition rendition, final AssetCallback<byte[], AdobePhotoException> callback) {
        // With no cloud or no storage service the callback hears an error at once on the calling
        // thread, before any field changes.
        StorageService service = getCloud() != null ? (StorageService) getCloud().getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
        if (service == null) {
            callback.onError(new AdobePhotoException(AdobePhotoErrorCode.ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE, null, "offline"));
            return;
        }
        // Only the latest request and its callback are held, so a cancel reaches that one only.
        renditionCallback = callback;
        renditionTask = service.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET,
                "/photos/assets/" + StorageService.encodePath(rendition.getAssetId()) + "/rendition", "size=" + rendition.getSize(),
                null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Progress is reported once, as complete, just before the data.
                        callback.onProgress(1.0);
                        callback.onCompletion(response.getData());
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // HTTP 415 maps to unsupported media; every other failure maps to an
                        // unexpected response, with the network exception passed along.
                        callback.onError(new AdobePhotoException(exception.getStatusCode() == 415
                                ? AdobePhotoErrorCode.ADOBE_PHOTO_ERROR_UNSUPPORTED_MEDIA
                                : AdobePhotoErrorCode.ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE, null, null, exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    public void cancelRenditionRequest() {
        // A task already cancelled is skipped, so the callback hears at most one cancellation per
        // request.
        if (renditionTask != null && !renditionTask.isCancelled()) {
            renditionTask.cancel();
            if (renditionCallback != null) {
                renditionCallback.onCancellation();
            }
        }
    }
}
