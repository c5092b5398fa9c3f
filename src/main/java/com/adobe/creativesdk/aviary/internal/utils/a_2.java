/*
 * Platform levels: e is Lollipop (API 21) or later, c is KitKat (API 19) or later.
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.os.Build;

public final class a_2 {
    public static final boolean e = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean c = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private a_2() {
    }
}
