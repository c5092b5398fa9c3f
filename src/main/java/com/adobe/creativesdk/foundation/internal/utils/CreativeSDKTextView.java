/*
 * A TextView with no added behaviour. Its constructors pass straight to TextView so that layouts
 * can inflate it by this name.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view of the SDK's screens. */
public class CreativeSDKTextView extends TextView {

    public CreativeSDKTextView(Context context) {
        super(context);
    }

    public CreativeSDKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreativeSDKTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView has this four-argument constructor only from Lollipop (API 21), so code on older
     * versions must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CreativeSDKTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
