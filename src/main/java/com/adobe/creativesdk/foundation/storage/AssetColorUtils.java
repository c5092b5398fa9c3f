package com.adobe.creativesdk.foundation.storage;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The colour of a colour element, read from its representation's content: an array of the
 * colour and then its alternative, each {type, mode, value, name} as AdobeAssetColor reads them
 * (value {r, g, b} from 0 to 255 in RGB mode). A colour theme's swatch has the same form. Neutral
 * grey when the content can't be read.
 */
public class AssetColorUtils {

    public static Integer getColor(AdobeLibraryElement element, AdobeAsset2 library) {
        String content = library.getRepresentationContent(element);
        try {
            return content != null ? toArgb(new JSONArray(content)) : Color.LTGRAY;
        } catch (JSONException e) {
            return Color.LTGRAY;
        }
    }

    /** The ARGB value of a colour given as an array of the colour and then its alternative. */
    public static int toArgb(JSONArray colors) throws JSONException {
        JSONObject color = colors.getJSONObject(0);
        JSONObject alt = colors.length() > 1 ? colors.getJSONObject(1) : new JSONObject();
        return new AdobeAssetColor(null, null, color.optString("type", null), color.optString("mode", null), color.opt("value"), null,
                color.optString("name", null), alt.optString("type", null), alt.optString("mode", null), alt.opt("value"), null,
                alt.optString("name", null), null).toArgb();
    }
}
