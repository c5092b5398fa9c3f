/*
 * Adds no behaviour to AppCompatButton: all three constructors pass straight to it, and XML
 * inflation calls the two-argument one.
 */
package com.adobe.android.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button widget, a themed AppCompatButton.
 */
public class AdobeButton extends AppCompatButton {
    public AdobeButton(Context context) {
        super(context);
    }

    public AdobeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdobeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
