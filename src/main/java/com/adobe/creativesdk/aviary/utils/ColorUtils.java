/*
 * Colour helper: opaque(rgb) gives the colour opaque, as the editor's accent colour.
 */
package com.adobe.creativesdk.aviary.utils;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }
}
