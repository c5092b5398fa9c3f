package com.adobe.android.common.geom;

public final class MathUtils {
    private MathUtils() {}

    /** Linear interpolation from start (amount 0) to stop (amount 1). */
    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
