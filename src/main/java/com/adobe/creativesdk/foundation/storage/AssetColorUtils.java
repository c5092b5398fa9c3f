package com.adobe.creativesdk.foundation.storage;

import android.graphics.Color;

/**
 * The colour of a colour element. The library model here holds no colour values (see
 * ColorThemeFactory), so a colour element shows neutral grey.
 */
public class AssetColorUtils {

    public static Integer getColor(AdobeLibraryElement element, AdobeAsset2 library) {
        return Color.LTGRAY;
    }
}
