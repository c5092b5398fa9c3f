package com.adobe.android.common.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * String joining.
 */
public final class f {
    private f() {
    }

    public static String a(Object[] values, String separator) {
        return a(Arrays.asList(values), separator);
    }

    public static String a(List<?> values, String separator) {
        return TextUtils.join(separator, values);
    }
}
