/*
 * Screen helper: a(context) tells whether the device is a tablet (smallest width 600dp or more).
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;

public final class s {

    private s() {
    }

    public static boolean a(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
