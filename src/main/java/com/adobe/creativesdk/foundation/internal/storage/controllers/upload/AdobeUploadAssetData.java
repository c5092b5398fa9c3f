package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.net.URL;

/** One file of an upload: what it is, where its preview is, and how far its upload got. */
public class AdobeUploadAssetData {

    public enum UploadStatus {
        YetToStart, Started, InProgress, Completed, Error
    }

    public String assetId;
    public String name;
    public URL renditionUrl;
    public AdobeAssetFileRenditionType renditionType;
    public AssetRenditionOptions renditionOptions;
    private UploadStatus status = UploadStatus.YetToStart;
    private double progress;

    public AdobeUploadAssetData(String assetId, String name, URL renditionUrl) {
        this.assetId = assetId;
        this.name = name;
        this.renditionUrl = renditionUrl;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public double getProgress() {
        return progress;
    }

    /** Records how far the upload got (0 to 1) and its state. */
    public void update(UploadStatus status, double progress) {
        this.status = status;
        this.progress = progress;
    }
}
