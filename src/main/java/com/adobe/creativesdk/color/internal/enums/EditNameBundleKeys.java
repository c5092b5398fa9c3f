package com.adobe.creativesdk.color.internal.enums;

/**
 * Bundle keys of EditNameActivity's labels and name.
 */
public enum EditNameBundleKeys {
    TITLE,
    TEXT_HINT,
    CURRENT_NAME,
    DONE_BUTTON_TEXT,
    CANCEL_BUTTON_TEXT
}
