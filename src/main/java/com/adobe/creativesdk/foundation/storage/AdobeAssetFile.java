/*
 * Describes one cloud file, built from a folder-listing entry, and fetches images of its pages
 * from the storage service. getRenditionForPage builds a query from the options and page number,
 * sends it through the asset's StorageService, and keeps the task and callback so that
 * cancelRenditionRequest can stop it; the other two rendition methods fix the page at 0.
 * toAssetException turns a network failure into an AdobeAssetException, and AdobeAssetPackagePages
 * uses it too.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.net.HttpTask;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONObject;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;

/** A file in the cloud: its description from the folder listing, and its renditions. */
public class AdobeAssetFile extends AdobeAsset {

    protected String type;
    protected String md5Hash;
    protected long fileSize;
    protected transient JSONObject metadata;
    protected String versionId;
    /**
     * Only the latest rendition request is kept: a new call replaces both the task and the
     * callback, so cancelRenditionRequest acts on that one. They are transient, so Java
     * serialization skips them.
     */
    private transient HttpTask renditionTask;
    private transient AssetCallback<byte[], AdobeAssetException> renditionCallback;

    protected AdobeAssetFile() {
    }

    /** A file of a folder listing: {id, name, path, type, size, md5, etag, created, modified, metadata}. */
    public AdobeAssetFile(JSONObject entry, URI parentHref) {
        this.GUID = entry.optString("id", null);
        this.name = entry.optString("name", null);
        this.href = URI.create(StorageService.encodePath(entry.optString("path")));
        this.parentHref = parentHref;
        this.type = entry.optString("type", null);
        this.fileSize = entry.optLong("size");
        this.md5Hash = entry.optString("md5", null);
        this.etag = entry.optString("etag", null);
        // The version id is taken from the etag; no separate version field is read.
        this.versionId = this.etag;
        this.metadata = entry.optJSONObject("metadata");
        // Missing times read as 0, so the dates fall back to the epoch; a missing size likewise
        // reads as 0.
        this.creationDate = new Date(entry.optLong("created"));
        this.modificationDate = new Date(entry.optLong("modified"));
    }

    public String getType() {
        return type;
    }

    public String getContentType() {
        return type;
    }

    public String getMimeType() {
        return type;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getVersionId() {
        return versionId;
    }

    /** What the service knows of the file's content, such as {"pages": n}; may be null. */
    public JSONObject getMetadata() {
        return metadata;
    }

    public void getRendition(AdobeAssetFileRenditionType renditionType, AssetRenditionOptions options,
                             AssetCallback<byte[], AdobeAssetException> callback) {
        getRenditionForPage(renditionType, options, 0, callback);
    }

    public void getRenditionWithType(AdobeAssetFileRenditionType renditionType, AssetRenditionOptions options,
                                     AssetCallback<byte[], AdobeAssetException> callback) {
        getRenditionForPage(renditionType, options, 0, callback);
    }

    /**
     * Asks the storage service for an image of page {@code page} (0 for the first) that fits in
     * the options' size; the callback runs on the main thread.
     */
    public void getRenditionForPage(AdobeAssetFileRenditionType renditionType, AssetRenditionOptions options,
                                    int page, final AssetCallback<byte[], AdobeAssetException> callback) {
        StorageService storage = getStorage();
        // Without a storage service or a path no request can be built, so the callback fails at
        // once with Offline, on the caller's thread.
        if (storage == null || href == null) {
            callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        // The service takes a single size, the larger side truncated to int: width 200 and height
        // 150 give 200. Null options send size=0.
        int size = options != null ? (int) Math.max(options.width, options.height) : 0;
        // A PNG request for page 2 at that size gives size=200&type=png&page=2.
        String query = "size=" + size + "&type=" + renditionType.getFormat() + "&page=" + page;
        renditionCallback = callback;
        renditionTask = storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET,
                "/rendition" + href.getRawPath(), query, null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Progress is reported as complete once, before the bytes are handed over.
                        callback.onProgress(1.0);
                        callback.onCompletion(response.getData());
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        callback.onError(toAssetException(exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    public void cancelRenditionRequest() {
        // A task that is already cancelled is left alone, so a repeated call does not report
        // cancellation twice.
        if (renditionTask != null && !renditionTask.isCancelled()) {
            renditionTask.cancel();
            if (renditionCallback != null) {
                renditionCallback.onCancellation();
            }
        }
    }

    /** Turns a failed request into the storage error that its status stands for. */
    static AdobeAssetException toAssetException(AdobeNetworkException exception) {
        AdobeAssetErrorCode code;
        // A status of 0 is treated as Offline; for example, 404 gives FileDoesNotExist and 500
        // falls through to UnexpectedResponse.
        switch (exception.getStatusCode()) {
            case 0: code = AdobeAssetErrorCode.AdobeAssetErrorOffline; break;
            case 400: code = AdobeAssetErrorCode.AdobeAssetErrorBadRequest; break;
            case 404: code = AdobeAssetErrorCode.AdobeAssetErrorFileDoesNotExist; break;
            case 409: code = AdobeAssetErrorCode.AdobeAssetErrorConflictingChanges; break;
            case 415: code = AdobeAssetErrorCode.AdobeAssetErrorUnsupportedMedia; break;
            default: code = AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse; break;
        }
        // The exception's data map is passed on, or an empty map when it has none, together with
        // the network exception itself.
        return new AdobeAssetException(code, exception.getData() != null ? exception.getData() : new HashMap<String, Object>(), exception);
    }
}
