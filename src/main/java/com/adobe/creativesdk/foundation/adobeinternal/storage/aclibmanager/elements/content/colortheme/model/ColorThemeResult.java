package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model;

import java.util.ArrayList;

/** The swatches of a colour theme, in order. */
public class ColorThemeResult {
    public final ArrayList<ColorThemeItem> swatches = new ArrayList<>();
}
