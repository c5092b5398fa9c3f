package com.adobe.creativesdk.foundation.internal.collaboration.callbacks;

import com.adobe.creativesdk.foundation.internal.collaboration.models.CollaborationInfo;

/**
 * Callback that receives collaboration info, or an error.
 */
public interface CollaborationResultCallback extends CollaborationErrorCallback {

    /**
     * Called when the result is available.
     *
     * @param info the collaboration info
     */
    void onResult(CollaborationInfo info);

}
