/*
 * Both lookups go through the shared holder's application context, so they need no activity. The
 * holder must hold a context before either is called, and an unknown id throws
 * Resources.NotFoundException.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;

/** Reads the app's resources through the application context. */
public class ResourceUtils {

    public static String getString(int id) {
        return AdobeApplicationContextHolder.getSharedHolder().getApplicationContext().getString(id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(AdobeApplicationContextHolder.getSharedHolder().getApplicationContext(), id);
    }
}
