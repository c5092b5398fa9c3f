/*
 * Callbacks for the stages of an operation, from start through success, failure or cancellation to
 * its finish.
 */
package com.adobe.creativesdk.foundation.internal.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface OperationCallback {

    void onStart();

    void onError(AdobeCSDKException e);

    void onSuccess();

    void onFailure(AdobeCSDKException e);

    void onCancel();

    void onFinish();
}
