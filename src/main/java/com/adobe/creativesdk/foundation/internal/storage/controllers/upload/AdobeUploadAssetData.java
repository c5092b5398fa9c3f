package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.graphics.Bitmap;

import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.net.URL;
import java.util.Date;

/**
 * One file of an upload: what it is, where its preview is, and how far its upload got. As a grid
 * row its guid is the asset id and its date the time the upload was made.
 */
public class AdobeUploadAssetData extends StorageItem {

    public enum UploadStatus {
        YetToStart, Started, InProgress, Completed, Error
    }

    public String assetId;
    /** The id of the uploaded file, once the upload completed. */
    public String resourceId;
    /** The preview, once loaded. */
    public Bitmap thumbnail;
    public URL renditionUrl;
    public AdobeAssetFileRenditionType renditionType;
    public AssetRenditionOptions renditionOptions;
    private UploadStatus status = UploadStatus.YetToStart;
    private double progress;

    public AdobeUploadAssetData(String assetId, String name, URL renditionUrl) {
        this.assetId = assetId;
        this.guid = assetId;
        this.name = name;
        this.modificationDate = new Date();
        this.renditionUrl = renditionUrl;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public double getProgress() {
        return progress;
    }

    /** Records how far the upload got (percent, 0 to 100) and its state. */
    public void update(UploadStatus status, double progress) {
        this.status = status;
        this.progress = progress;
    }
}
