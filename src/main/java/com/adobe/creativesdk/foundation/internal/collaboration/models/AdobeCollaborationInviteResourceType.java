package com.adobe.creativesdk.foundation.internal.collaboration.models;

/**
 * What an invite shares, as the collaboration service names it ("folder" or "library").
 */
public enum AdobeCollaborationInviteResourceType {
    ADOBE_COLLABORATION_INVITE_RESOURCE_TYPE_FOLDER("folder"),
    ADOBE_COLLABORATION_INVITE_RESOURCE_TYPE_LIBRARY("library");

    private final String value;

    AdobeCollaborationInviteResourceType(String value) {
        this.value = value;
    }

    /** @return the type named by value (case-insensitive), or null when none is */
    public static AdobeCollaborationInviteResourceType fromString(String value) {
        for (AdobeCollaborationInviteResourceType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
