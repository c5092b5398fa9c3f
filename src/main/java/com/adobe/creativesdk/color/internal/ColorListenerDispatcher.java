package com.adobe.creativesdk.color.internal;

import com.adobe.creativesdk.color.listener.ColorChangeListener;

public class ColorListenerDispatcher {
    private static ColorChangeListener listener = null;

    /**
     * This method dispatches a color to the registered listener, if there is one.
     * @param color ARGB value of color.
     */
    public static void dispatchColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }
}
