package com.adobe.creativesdk.foundation.internal.storage.controllers;

/**
 * The one-up viewer's controller: it knows the page controller of the item on screen, which the
 * multi-page views hide when they take the screen.
 */
public class AssetViewerController {

    private AssetPageController childController;

    public AssetPageController getChildController() {
        return childController;
    }

    public void setChildController(AssetPageController controller) {
        childController = controller;
    }
}
