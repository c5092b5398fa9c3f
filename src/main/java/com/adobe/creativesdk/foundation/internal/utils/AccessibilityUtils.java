/*
 * Hands the message to the view, which sends it as an announcement that a running screen reader
 * speaks.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.view.View;

/** Spoken feedback for screen readers. */
public class AccessibilityUtils {

    public static void announceForAccessibility(View view, String message) {
        view.announceForAccessibility(message);
    }
}
