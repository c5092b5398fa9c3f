/*
 * Callback that receives a color value whenever the color changes.
 */
package com.adobe.creativesdk.color.listener;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
