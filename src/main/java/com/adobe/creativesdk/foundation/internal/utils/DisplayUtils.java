package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.content.res.Configuration;

/** The number of grid columns for the screen: more on wide and landscape screens. */
public class DisplayUtils {

    public static int getColumnCount(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int columns = configuration.screenWidthDp >= 600 ? 3 : 2;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns++;
        }
        return columns;
    }
}
