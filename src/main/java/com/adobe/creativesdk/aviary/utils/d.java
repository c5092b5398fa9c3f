/*
 * Colour helper: a(rgb) gives the colour opaque, as the editor's accent colour.
 */
package com.adobe.creativesdk.aviary.utils;

public final class d {

    private d() {
    }

    public static int a(int rgb) {
        return 0xFF000000 | rgb;
    }
}
