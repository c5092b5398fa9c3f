package com.adobe.android.common.util;

/**
 * Object helpers.
 */
public final class d {
    private d() {}

    /** Null-safe equals: two nulls are equal. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
