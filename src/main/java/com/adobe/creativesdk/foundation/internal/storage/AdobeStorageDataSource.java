/*
 * One folder's listing is read with a GET on "/files" plus the folder's raw path through the
 * cloud's storage service. The "children" array of the reply is turned into folder and file
 * assets, and callbacks run on the main looper. A listener first gets onStart synchronously, then
 * either onError or onReady followed by onComplete. The internal list is replaced on each
 * successful load, and assetList receives a copy of it.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetBrowserCommonTypes;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The folders and files of one cloud folder. load() asks the storage service for the listing and
 * tells the listener on the main thread; getAssets() is the last listing, getAssetList() what the
 * grid shows.
 */
public class AdobeStorageDataSource {

    /** The assets that a grid shows. */
    public static class AssetList {
        /**
         * Null until the first successful load sets it.
         */
        private ArrayList<AdobeAsset> assets;

        public ArrayList<AdobeAsset> getAssets() {
            return assets;
        }

        public void setAssets(ArrayList<AdobeAsset> assets) {
            this.assets = assets;
        }
    }

    private final AssetFolder folder;
    private final AdobeCloud cloud;
    /**
     * Reused across loads; it is cleared only after the reply's "children" array has been parsed.
     */
    private final ArrayList<AdobeAsset> assets = new ArrayList<>();
    private final AssetList assetList = new AssetList();

    public AdobeStorageDataSource(AssetFolder folder, AdobeCloud cloud) {
        this.folder = folder;
        this.cloud = cloud;
    }

    public void load(final DataSourceListener listener) {
        listener.onStart();
        // With no cloud or no storage service, onError with the offline code comes right after
        // onStart, and no request is sent.
        StorageService storage = cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
        if (storage == null) {
            listener.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        // The raw path keeps its percent-encoding, so a folder whose href path is "/My%20Art/" is
        // requested as "/files/My%20Art/".
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/files" + folder.getHref().getRawPath(),
                null, null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            JSONArray children = new JSONObject(response.getDataString()).getJSONArray("children");
                            // If a later child fails to parse, assets keeps the children read so
                            // far and the listener gets onError, while assetList keeps its
                            // previous value.
                            assets.clear();
                            for (int i = 0; i < children.length(); i++) {
                                JSONObject child = children.getJSONObject(i);
                                // optString gives "" for a missing kind, so such children are
                                // skipped, as is any kind other than "folder" or "file".
                                if ("folder".equals(child.optString("kind"))) {
                                    assets.add(new ResourceFolder(child, folder.getHref()));
                                } else if ("file".equals(child.optString("kind"))) {
                                    assets.add(new AdobeAssetFile(child, folder.getHref()));
                                }
                            }
                        } catch (JSONException e) {
                            listener.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, e));
                            return;
                        }
                        // getAssets returns a copy, so the list that assetList holds is not
                        // touched by the clear of a later load.
                        assetList.setAssets(getAssets());
                        listener.onReady();
                        listener.onComplete();
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        // A 404 status is reported as a missing file, and any other network
                        // failure as an unexpected response.
                        listener.onError(new AdobeAssetException(exception.getStatusCode() == 404
                                ? AdobeAssetErrorCode.AdobeAssetErrorFileDoesNotExist
                                : AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    public ArrayList<AdobeAsset> getAssets() {
        // A copy, so callers cannot change the listing that load fills.
        return new ArrayList<>(assets);
    }

    public AssetList getAssetList() {
        return assetList;
    }

    /** Folder listings are by time, newest first. */
    public AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortType getSortType() {
        return AdobeUXAssetBrowserCommonTypes.AdobeUXAssetBrowserSortType.SORT_TYPE_TIME;
    }
}
