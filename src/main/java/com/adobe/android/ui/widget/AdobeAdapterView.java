/*
 * An abstract AdapterView base that adds nothing of its own. Its constructors pass straight to
 * AdapterView, leaving adapter handling, selection and layout to subclasses such as the gallery in
 * this package.
 */
package com.adobe.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Base of the app's adapter-backed widgets.
 */
public abstract class AdobeAdapterView<T extends Adapter> extends AdapterView<T> {
    public AdobeAdapterView(Context context) {
        super(context);
    }

    public AdobeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdobeAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
