/*
 * Small view helpers of the gather screens: the content root, and a sub-app's window style.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.app.Activity;
import android.view.ViewGroup;

public class GatherViewUtils {

    public static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Applies the sub-app's theme (a style resource) to the screen; 0 keeps the manifest's. */
    public static void applyWindowStyle(Activity activity, int style) {
        if (style != 0) {
            activity.setTheme(style);
        }
    }
}
