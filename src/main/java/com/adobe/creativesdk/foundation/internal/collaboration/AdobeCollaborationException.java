package com.adobe.creativesdk.foundation.internal.collaboration;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * An error of the collaboration service, with its details.
 */
public class AdobeCollaborationException extends AdobeCSDKException {
    public AdobeCollaborationException(HashMap<String, Object> data, Exception cause) {
        super(data, cause);
    }
}
