/*
 * Callbacks a data source fires as it starts, reports progress, fails, completes and becomes
 * ready.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

public interface DataSourceListener {

    void onStart();

    void onProgress(int progess);

    void onError(AdobeAssetException e);

    void onComplete();

    void onReady();

}
