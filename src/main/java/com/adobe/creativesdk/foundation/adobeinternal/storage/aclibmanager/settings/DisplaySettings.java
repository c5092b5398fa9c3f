package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.settings;

import com.adobe.creativesdk.foundation.storage.AdobeAssetDesignLibraryItemFilterType;

/** How the library views count and show elements: all elements, with no types left out. */
public class DisplaySettings {

    private static final DisplaySettings INSTANCE = new DisplaySettings();

    public static DisplaySettings getInstance() {
        return INSTANCE;
    }

    public AdobeAssetDesignLibraryItemFilterType getElementFilter() {
        return AdobeAssetDesignLibraryItemFilterType.ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_EXCLUSION;
    }
}
