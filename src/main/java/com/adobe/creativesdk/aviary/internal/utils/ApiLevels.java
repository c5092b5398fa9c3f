/*
 * Platform levels: AT_LEAST_LOLLIPOP is Lollipop (API 21) or later, AT_LEAST_KITKAT is KitKat (API 19) or later.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.os.Build;

public final class ApiLevels {
    public static final boolean AT_LEAST_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean AT_LEAST_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /** Before Lollipop a content uri handed to a camera app must be granted to each app by name. */
    public static final boolean BEFORE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private ApiLevels() {
    }
}
