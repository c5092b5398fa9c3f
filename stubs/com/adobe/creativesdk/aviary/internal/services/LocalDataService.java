/*
 * Stand-in for the image editor's local settings service (the editor is not part of this
 * project): whether the editor's accent colour is in use, and that colour applied to a colour.
 */
package com.adobe.creativesdk.aviary.internal.services;

public class LocalDataService {
    private final int accentColor;

    /** @param accentColor the accent colour the editor was opened with, 0 for none */
    public LocalDataService(int accentColor) {
        this.accentColor = accentColor;
    }

    /** @return whether an accent colour was given */
    public boolean r() {
        return accentColor != 0;
    }

    /** @return the accent colour in place of the theme colour */
    public int a(int themeColor) {
        return accentColor != 0 ? accentColor : themeColor;
    }
}
