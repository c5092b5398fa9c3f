package com.adobe.creativesdk.foundation.storage;

/** The user's role in a shared asset: its owner or a viewer. */
public enum AdobeCollaborationRoleType {
    ADOBE_COLLABORATION_ROLE_TYPE_OWNER,
    ADOBE_COLLABORATION_ROLE_TYPE_VIEWER
}
