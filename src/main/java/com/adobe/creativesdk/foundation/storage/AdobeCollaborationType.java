package com.adobe.creativesdk.foundation.storage;

/** Whether an asset is private, shared by the user or shared with the user. */
public enum AdobeCollaborationType {
    ADOBE_COLLABORATION_TYPE_PRIVATE,
    ADOBE_COLLABORATION_TYPE_SHAREDBYUSER,
    ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER
}
