/*
 * Size helpers: a(context) the action bar height in pixels, a(context, dp) dp in pixels.
 */
package com.adobe.android.ui.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class e {

    private e() {
    }

    public static int a(Context context) {
        TypedArray values = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return values.getDimensionPixelSize(0, 0);
        } finally {
            values.recycle();
        }
    }

    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
