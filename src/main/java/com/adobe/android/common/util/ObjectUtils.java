package com.adobe.android.common.util;

/**
 * Object helpers.
 */
public final class ObjectUtils {
    private ObjectUtils() {}

    /** Null-safe equals: two nulls are equal. */
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
