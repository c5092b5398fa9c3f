package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** The list controllers of the asset browser. */
public class AssetListViewController {

    /** A list that shows uploads and can drop them. */
    public interface UploadRefreshable {
        void resetUploads();
    }
}
