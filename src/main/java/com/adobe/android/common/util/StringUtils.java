package com.adobe.android.common.util;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {}

    /** Joins the items' string forms with the separator. */
    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    public static String join(Iterable<?> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
