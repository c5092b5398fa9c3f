/*
 * Callbacks for an operation that yields an AdobePhotoCatalog, handing over the catalog when ready
 * and reporting a partial error apart from a full failure.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCatalog;

public interface CatalogCallback {

    void onStart();

    void onCatalogReady(AdobePhotoCatalog catalog);

    void onError(AdobeCSDKException e);

    void onPartialError(AdobeCSDKException e);

    void onSuccess();

    void onFailure(AdobeCSDKException e);

    void onCancel();

    void onFinish();

    void onComplete();
}
