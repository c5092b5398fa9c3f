package com.adobe.creativesdk.color;

/**
 * What a colour picker edits: the five colours of a theme, or one single colour.
 */
public enum AdobeColorPickerMode {
    THEME,
    SINGLECOLOR
}
