package com.adobe.creativesdk.color.internal.convert;

import android.graphics.Color;

/**
 * ColorSpaceConverter implements color model conversions.
 */
public class ColorSpaceConverter {
    /**
     * Converts color from RGB color model to CMYK color model.
     *
     * @param r red component in RGB value. Range: [0-1].
     * @param g green component in RGB value. Range: [0-1].
     * @param b blue component in RGB value. Range: [0-1].
     * @param cmyk calculated components in CMYK value. Range of values: [0-1].
     */
    public static void rgbToCmyk(float r, float g, float b, float [] cmyk) {
        if (cmyk.length < 4) {
            throw new RuntimeException("4 components required for cmyk");
        }
        cmyk[3] = 1 - Math.max(r, Math.max(g, b)); // K
        if (cmyk[3] == 1) { cmyk[0] = cmyk[1] = cmyk[2] = 0; return; }
        cmyk[0] = (1 - r - cmyk[3]) / (1 - cmyk[3]);// Cyan
        cmyk[1] = (1 - g - cmyk[3]) / (1 - cmyk[3]);// Magenta
        cmyk[2] = (1 - b - cmyk[3]) / (1 - cmyk[3]);// Yellow
    }

    /**
     * Converts color from CMYK color model to RGB color model.
     *
     * @param c cyan component in CMYK value. Range: [0-1].
     * @param m magenta component in CMYK value. Range: [0-1].
     * @param y yellow component in CMYK value. Range: [0-1].
     * @param k black component in CMYK value. Range: [0-1].
     * @return A rounded off integer color value from the converted CMYK color values.
     */
    public static int cmykToRgb(float c, float m, float y, float k) {
        int red = Math.round((1 - c) * (1 - k) * 255);
        int green = Math.round((1 - m) * (1 - k) * 255);
        int blue = Math.round((1 - y) * (1 - k) * 255);
        return Color.rgb(red, green, blue);
    }

    /**
     * Converts color from HSV color model to CMYK color model. This conversion internally
     * uses conversion to RGB and then to CMYK from RGB.
     * @param h hue component in HSV value. Range: [0-360).
     * @param s saturation component in HSV value. Range: [0-1].
     * @param v value component in HSV value. Range: [0-1].
     * @param cmyk calculated components in CMYK value. Range of values: [0-1].
     */
    public static void hsvToCmyk(float h, float s, float v, float [] cmyk) {
        if (cmyk.length < 4) {
            throw new RuntimeException("4 components required for cmyk");
        }
        int rgb = Color.HSVToColor(new float[]{h, s, v});
        float r = Color.red(rgb);
        float g = Color.green(rgb);
        float b = Color.blue(rgb);
        r = r / 255;
        g = g / 255;
        b = b / 255;
        rgbToCmyk(r, g, b, cmyk);
    }

    /**
     * Converts color from CMYK color model to HSV color model.
     * @param r cyan component in CMYK value. Range: [0-1].
     * @param g magenta component in CMYK value. Range: [0-1].
     * @param b yellow component in CMYK value. Range: [0-1].
     * @param has_k black component in CMYK value. Range: [0-1].
     * @param hsv calculated components in HSV value. Range of values: h: [0-360), s: [0-1], v: [0-1].
     */
    public static void rgbToHsv(float r, float g, float b, float has_k, float [] hsv) {
        if (hsv.length < 3) {
            throw new RuntimeException("3 components required for hsv");
        }
        int red = Math.round((1 - r) * (1 - has_k) * 255);
        int green = Math.round((1 - g) * (1 - has_k) * 255);
        int blue = Math.round((1 - b) * (1 - has_k) * 255);

        Color.RGBToHSV(red, green, blue, hsv);
    }
}
