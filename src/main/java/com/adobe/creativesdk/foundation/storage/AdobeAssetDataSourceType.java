package com.adobe.creativesdk.foundation.storage;

/**
 * Asset data source type.
 */
public enum AdobeAssetDataSourceType {
    /**
     * AdobeAssetDataSourceFiles is files data source.
     */
    AdobeAssetDataSourceFiles,
    /**
     * AdobeAssetDataSourceLibrary is libraries data source.
     */
    AdobeAssetDataSourceLibrary,
    /**
     * AdobeAssetDataSourcePhotos is lightroom data source.
     */
    AdobeAssetDataSourcePhotos,
    /**
     * AdobeAssetDataSourcePSMix is PhotoShop mix data source.
     */
    AdobeAssetDataSourcePSMix,
    /**
     * AdobeAssetDataSourcePSFix is PhotoShop fix data source.
     */
    AdobeAssetDataSourcePSFix,
    /**
     * AdobeAssetDataSourceCompositions is compositions data source.
     */
    AdobeAssetDataSourceCompositions,
    /**
     * AdobeAssetDataSourceDraw is draw data source.
     */
    AdobeAssetDataSourceDraw,
    /**
     * AdobeAssetDataSourceSketches is sketches data source.
     */
    AdobeAssetDataSourceSketches,
    /**
     * AdobeAssetDataSourceMobileCreations is mobile creations (ie, shared) data source.
     */
    AdobeAssetDataSourceMobileCreations,
    /**
     * AdobeAssetDataSourceSharedFile is shared files data source.
     */
    AdobeAssetDataSourceSharedFile,
    /**
     * AdobeAssetDataSourceSharedProject is shared project data source.
     */
    AdobeAssetDataSourceSharedProject,
}
