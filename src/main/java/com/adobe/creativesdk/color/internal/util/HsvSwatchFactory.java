package com.adobe.creativesdk.color.internal.util;

import java.util.Random;

/**
 * Makes the swatches of a new theme.
 */
public final class HsvSwatchFactory {
    private static final Random RANDOM = new Random();

    private HsvSwatchFactory() {}

    /** A swatch of any hue, half saturated and bright, as {hue in degrees, saturation, value}. */
    public static float[] createHsvSwatch() {
        return new float[] { RANDOM.nextFloat() * 360f, 0.5f, 0.85f };
    }
}
