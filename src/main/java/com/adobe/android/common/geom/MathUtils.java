package com.adobe.android.common.geom;

/**
 * Small numeric helpers for drawing.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** @return the value between start and stop at fraction t */
    public static float lerp(float start, float stop, float t) {
        return start + (stop - start) * t;
    }
}
