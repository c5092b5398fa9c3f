package com.adobe.creativesdk.foundation.storage;

/**
 * AdobeAsset data source filter type.
 */
public enum AdobeAssetDataSourceFilterType{
    /**
     * Use ADOBE_ASSET_DATASOURCE_FILTER_INCLUSION to validate or invalidate one data source.
     */
    ADOBE_ASSET_DATASOURCE_FILTER_INCLUSION,
    /**
     * Use ADOBE_ASSET_DATASOURCE_FILTER_EXCLUSION to validate or invalidate all data sources.
     */
    ADOBE_ASSET_DATASOURCE_FILTER_EXCLUSION,
};
