/*
 * Receives the failure of a collaboration operation; the done and result callbacks extend it.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.callbacks;

import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;

public interface CollaborationErrorCallback {

    void onError(AdobeCollaborationException error);
}
