package com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.factory;

import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model.ColorThemeItem;
import com.adobe.creativesdk.foundation.adobeinternal.storage.aclibmanager.elements.content.colortheme.model.ColorThemeResult;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AssetColorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the swatches of a colour theme element from its representation's content, a theme as
 * AdobeColorTheme.fromJson reads it: {swatches: [[colour, alternative], ...]}, each swatch in the
 * form that AssetColorUtils reads. No swatches when the content can't be read.
 */
public class ColorThemeFactory {

    public static ColorThemeResult create(AdobeAsset2 library, AdobeLibraryElement element) {
        ColorThemeResult result = new ColorThemeResult();
        String content = library.getRepresentationContent(element);
        try {
            JSONArray swatches = content != null ? new JSONObject(content).getJSONArray("swatches") : new JSONArray();
            for (int i = 0; i < swatches.length(); i++) {
                result.swatches.add(new ColorThemeItem(AssetColorUtils.toArgb(swatches.getJSONArray(i))));
            }
        } catch (JSONException e) {
            result.swatches.clear();
        }
        return result;
    }
}
