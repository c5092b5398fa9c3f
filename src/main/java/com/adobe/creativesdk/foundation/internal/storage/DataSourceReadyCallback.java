/*
 * Listener attached to each data source that reacts only to readiness, passing its own source type
 * to the DataSourceManager singleton's onSourceReady; its other callbacks do nothing.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

class DataSourceReadyCallback implements DataSourceListener {

    /**
     * Set once at construction, so each source gets its own callback instance.
     */
    private AdobeAssetDataSourceType dataSourceType;

    DataSourceReadyCallback(AdobeAssetDataSourceType dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progess) {
    }

    @Override
    public void onReady() {
        if (DataSourceManager.getInstance() != null) {
            DataSourceManager.getInstance().onSourceReady(dataSourceType);
        }
    }

    @Override
    public void onError(AdobeAssetException ex) {

    }

    @Override
    public void onComplete() {

    }
}
