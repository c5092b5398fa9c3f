package com.adobe.android.ui.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ContentLoadingProgressBar (shows after a delay, stays a minimum time) that can also be shown
 * at once with showNow.
 */
public class AdobeContentLoadingProgressBar extends ContentLoadingProgressBar {
    public AdobeContentLoadingProgressBar(Context context) {
        this(context, null);
    }

    public AdobeContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNow() {
        setVisibility(View.VISIBLE);
    }
}
