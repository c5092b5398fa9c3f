package com.adobe.creativesdk.foundation.internal.collaboration.callbacks;

/**
 * Callback for an operation that completes without a result.
 */
public interface CollaborationDoneCallback extends CollaborationErrorCallback {

    /**
     * Called when the operation has completed successfully.
     */
    void onDone();
}
