package com.adobe.creativeapps.gathercorelibrary.views;

import android.app.Activity;
import android.view.ViewGroup;

/** Window helpers of the gather screens. */
public class GatherViewUtils {

    /** The content frame of the screen, where overlays go. */
    public static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /** Gives the screen the sub-app's theme (0: keeps its own). */
    public static void applyWindowStyle(Activity activity, int style) {
        if (style != 0) {
            activity.setTheme(style);
        }
    }
}
