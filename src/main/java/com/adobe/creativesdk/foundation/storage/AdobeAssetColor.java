/*
 * Converts a library color entry into an Android ARGB int. The constructor turns the mode and type
 * strings into enums and keeps the raw primary and alternate values. toArgb then dispatches on the
 * primary mode: it decodes RGB, HSB or gray values directly and falls back to the alternate RGB
 * value for every other mode.
 */
package com.adobe.creativesdk.foundation.storage;

import android.graphics.Color;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

import org.json.JSONObject;

@Deprecated
@SuppressWarnings("ALL")
public class AdobeAssetColor extends AdobeAssetPackageEntry {
    private AdobeAssetLibraryColorType colorType;
    private AdobeAssetLibraryColorMode colorMode;
    private Object colorValue;
    private Number colorNumber;
    private String colorName;
    /**
     * Alternate representation, read only by altToArgb, which expects its value to be a JSONObject
     * with r, g and b keys.
     */
    private AdobeAssetLibraryColorType altColorType;
    private AdobeAssetLibraryColorMode altColorMode;
    private Object altColorValue;
    private Number altColorNumber;
    private String altColorName;

    protected AdobeAssetColor(DcxNode localColorResource, String colorRepresentationName, String colorType, String colorMode, Object colorValue, Number colorNumber, String colorName, String altColorType, String altColorMode, Object altColorValue, Number altColorNumber, String altColorName, AdobeAssetPackageOptions options) {
        super(localColorResource, colorRepresentationName, options);
        this.colorType = parseColorType(colorType);
        this.colorMode = parseColorMode(colorMode);
        this.colorValue = colorValue;
        this.colorNumber = colorNumber;
        this.colorName = colorName;
        this.altColorType = parseColorType(altColorType);
        this.altColorMode = parseColorMode(altColorMode);
        this.altColorValue = altColorValue;
        this.altColorNumber = altColorNumber;
        this.altColorName = altColorName;
    }

    static AdobeAssetLibraryColorType parseColorType(String type) {
        if (type == null) {
            return null;
        } else {
            // Matching ignores case, and any non-null string other than "spot" becomes process, so
            // "Spot" is spot and "pantone" is process.
            return type.toLowerCase().equals("spot")? AdobeAssetLibraryColorType.AdobeAssetLibraryColorTypeSpot: AdobeAssetLibraryColorType.AdobeAssetLibraryColorTypeProcess;
        }
    }

    static AdobeAssetLibraryColorMode parseColorMode(String mode) {
        if (mode == null) {
            return null;
        } else {
            String modeLower = mode.toLowerCase();
            // A non-null string that matches none of the five names maps to Unknown rather than
            // null, and toArgb sends Unknown to the alternate value.
            return modeLower.equals("rgb") ? AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeRGB : (modeLower.equals("cmyk") ? AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeCMYK : (modeLower.equals("lab") ? AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeLab : (modeLower.equals("hsb") ? AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeHSB : (modeLower.equals("gray") ? AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeGray : AdobeAssetLibraryColorMode.AdobeAssetLibraryColorModeUnknown))));
        }
    }

    public int toArgb() {
        int rgb = -1;
        // With no mode, the method returns -1 (all bits set) without looking at any value.
        if(colorMode == null) {
            rgb = -1;
        } else {
            switch(colorMode) {
                case AdobeAssetLibraryColorModeRGB:
                    rgb = this.rgbToArgb();
                    break;
                // CMYK, Lab, Unknown and the default all use the alternate value, because only
                // RGB, gray and HSB are decoded here.
                case AdobeAssetLibraryColorModeCMYK:
                    rgb = this.altToArgb();
                    break;
                case AdobeAssetLibraryColorModeGray:
                    rgb = this.grayToArgb();
                    break;
                case AdobeAssetLibraryColorModeHSB:
                    rgb = this.hsbToArgb();
                    break;
                case AdobeAssetLibraryColorModeLab:
                    rgb = this.altToArgb();
                    break;
                case AdobeAssetLibraryColorModeUnknown:
                    rgb = this.altToArgb();
                    break;
                default:
                    rgb = this.altToArgb();
            }
        }

        return rgb;
    }

    int rgbToArgb() {
        // Assumes colorValue is a JSONObject; optInt yields 0 for a missing channel, and alpha is
        // forced to 255.
        JSONObject rgb = (JSONObject)this.colorValue;
        int red = rgb.optInt("r");
        int green = rgb.optInt("g");
        int blue = rgb.optInt("b");
        return Color.argb(255, red, green, blue);
    }

    int hsbToArgb() {
        JSONObject hsb = (JSONObject)this.colorValue;
        // Hue is used as degrees, while saturation and brightness are percentages scaled to 0..1,
        // so {h:120, s:50, b:100} becomes HSV (120, 0.5, 1.0).
        return Color.HSVToColor(new float[]{(float)hsb.optInt("h"), (float)hsb.optInt("s") / 100.0F, (float)hsb.optInt("b") / 100.0F});
    }

    int grayToArgb() {
        // The value is a percentage of ink, so 0 gives 255 (white) and 100 gives 0; 25 gives (75 /
        // 100) * 255 = 191.25, truncated to 191.
        int gray = (int)((100.0D - ((Number)this.colorValue).doubleValue()) / 100.0D * 255.0D);
        return Color.rgb(gray, gray, gray);
    }

    int altToArgb() {
        int rgb = -1;
        // Without an alternate value the result stays -1.
        if(this.altColorValue != null) {
            JSONObject rgbAlt = (JSONObject)this.altColorValue;
            rgb = Color.rgb(rgbAlt.optInt("r"), rgbAlt.optInt("g"), rgbAlt.optInt("b"));
        }

        return rgb;
    }
}
