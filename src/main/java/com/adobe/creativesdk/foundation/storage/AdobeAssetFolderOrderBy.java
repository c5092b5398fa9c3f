package com.adobe.creativesdk.foundation.storage;

/**
 * enum AdobeAssetFolderOrderBy.
 *
 */
public enum AdobeAssetFolderOrderBy {
    /**
     * ADOBE_ASSET_FOLDER_ORDER_BY_NAME is name order for files and folder.
     */
    ADOBE_ASSET_FOLDER_ORDER_BY_NAME,
    /**
     * ADOBE_ASSET_FOLDER_ORDER_BY_MODIFIED is last modified order for files and folder.
     */
    ADOBE_ASSET_FOLDER_ORDER_BY_MODIFIED
}
