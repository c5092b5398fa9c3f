package com.adobe.android.common.util;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * String helpers.
 */
public final class f {
    private f() {}

    /** Joins the items' string forms with the separator. */
    public static String a(Object[] items, String separator) {
        return a(Arrays.asList(items), separator);
    }

    public static String a(Iterable<?> items, String separator) {
        return TextUtils.join(separator, items);
    }
}
