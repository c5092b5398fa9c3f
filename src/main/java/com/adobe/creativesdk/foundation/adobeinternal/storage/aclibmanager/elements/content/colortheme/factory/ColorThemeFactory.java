package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.factory;

import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model.ColorThemeResult;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

/**
 * Reads the swatches of a colour theme element. The library model here holds an element's
 * representations by type and content location only, not colour values, so a theme reads as no
 * swatches.
 */
public class ColorThemeFactory {

    public static ColorThemeResult create(AdobeAsset2 library, AdobeLibraryElement element) {
        return new ColorThemeResult();
    }
}
