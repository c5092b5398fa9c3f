package com.adobe.creativesdk.foundation.storage;

/**
 * AdobeAssetDesignLibraryItem library items filter type.
 */
public enum AdobeAssetDesignLibraryItemFilterType {
    /**
     * Use ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION to validate or invalidate one library item type.
     */
    ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_INCLUSION,
    /**
     * Use ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_EXCLUSION to validate or invalidate all library item types.
     */
    ADOBE_ASSET_DESIGNLIBRARYITEM_FILTER_EXCLUSION,
};
