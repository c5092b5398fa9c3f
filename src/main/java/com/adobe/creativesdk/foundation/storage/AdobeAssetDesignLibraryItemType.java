package com.adobe.creativesdk.foundation.storage;

/**
 * Design library item type.
 */
public enum AdobeAssetDesignLibraryItemType {
    /**
     * Brush design item type.
     */
    AdobeAssetDesignLibraryItemBrushes,
    /**
     * Character Styles design item type.
     */
    AdobeAssetDesignLibraryItemCharacterStyles,
    /**
     * Color item type.
     */
    AdobeAssetDesignLibraryItemColors,
    /**
     * Color Theme item type.
     */
    AdobeAssetDesignLibraryItemColorThemes,
    /**
     * Layout Style item type.
     */
    AdobeAssetDesignLibraryItemLayoutStyles,
    /**
     * Image item type.
     */
    AdobeAssetDesignLibraryItemImages,
    /**
     * Look item type.
     */
    AdobeAssetDesignLibraryItemLooks,
    /**
     * Pattern item type.
     */
    AdobeAssetDesignLibraryItemPattern,
    /**
     * Template item type.
     */
    AdobeAssetDesignLibraryItemTemplate,
    /**
     * 3D material item type.
     */
    AdobeAssetDesignLibraryItem3DMaterial,
    /**
     * 3D light item type.
     */
    AdobeAssetDesignLibraryItem3DLight,
    /**
     * 3D model item type.
     */
    AdobeAssetDesignLibraryItem3DModel,
    /**
     * Animation item type.
     */
    AdobeAssetDesignLibraryItemAnimation,
}
