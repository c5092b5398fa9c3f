package com.adobe.creativesdk.foundation.storage;

/**
 * enum AdobeAssetFolderOrderDirection.
 *
 */
public enum AdobeAssetFolderOrderDirection{
    /**
     * ADOBE_ASSET_FOLDER_ORDER_ASCENDING is ascending order for files and folder.
     */
    ADOBE_ASSET_FOLDER_ORDER_ASCENDING,
    /**
     * ADOBE_ASSET_FOLDER_ORDER_DESCENDING is descending order for files and folder.
     */
    ADOBE_ASSET_FOLDER_ORDER_DESCENDING
};
