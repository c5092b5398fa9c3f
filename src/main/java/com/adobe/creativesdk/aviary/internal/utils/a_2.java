/*
 * Platform levels: e is Lollipop (API 21) or later, c is KitKat (API 19) or later.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.os.Build;

public final class a_2 {
    public static final boolean e = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean c = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /** Before Lollipop a content uri handed to a camera app must be granted to each app by name. */
    public static final boolean j = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private a_2() {
    }
}
