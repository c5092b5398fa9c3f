/*
 * Screen helper: isTablet(context) tells whether the device is a tablet (smallest width 600dp or more).
 */
package com.adobe.creativesdk.aviary.internal.utils;

import android.content.Context;

public final class TabletUtils {

    private TabletUtils() {
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
