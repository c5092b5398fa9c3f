package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** The list that holds an AssetImageItem: it hands the item the viewer controller. */
public interface AssetItemHost {
    AssetViewerController getViewerController();
}
