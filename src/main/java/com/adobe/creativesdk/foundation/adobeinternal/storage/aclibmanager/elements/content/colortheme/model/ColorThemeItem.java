/*
 * Holds one swatch colour as an int, set once and read through getColor.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model;

/** One swatch of a colour theme. */
public class ColorThemeItem {

    private final int color;

    public ColorThemeItem(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
