package com.adobe.creativesdk.foundation.internal.collaboration.models;

public enum AdobeCollaborationRole {
    ADOBE_COLLABORATION_TYPE_EDITOR, ADOBE_COLLABORATION_TYPE_VIEWER;


    /**
     * Converts a string to a collaboration role
     *
     * @param value with role, "editor" or "viewer" (case-insensitive)
     * @return The matching {@link AdobeCollaborationRole}.
     * Null is returned if value matches neither {@link AdobeCollaborationRole#ADOBE_COLLABORATION_TYPE_EDITOR}
     * nor {@link AdobeCollaborationRole#ADOBE_COLLABORATION_TYPE_VIEWER}.
     */
    public static AdobeCollaborationRole fromString(String value) {
        AdobeCollaborationRole role = null;
        if (value != null && value.length() != 0) {
            if (value.equalsIgnoreCase(ADOBE_COLLABORATION_TYPE_EDITOR.toString())) {
                role = ADOBE_COLLABORATION_TYPE_EDITOR;
            } else if (value.equalsIgnoreCase(ADOBE_COLLABORATION_TYPE_VIEWER.toString())) {
                role = ADOBE_COLLABORATION_TYPE_VIEWER;
            }
        }
        return role;
    }

    @Override
    public String toString() {
        String str = "";
        if (this == ADOBE_COLLABORATION_TYPE_EDITOR) {
            str = "editor";
        } else if (this == ADOBE_COLLABORATION_TYPE_VIEWER) {
            str = "viewer";
        }
        return str;
    }
}
