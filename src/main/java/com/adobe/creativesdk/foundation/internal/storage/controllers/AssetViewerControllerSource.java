package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** Hands a page the viewer controller that it belongs to. */
public interface AssetViewerControllerSource {
    AssetViewerController getController();
}
