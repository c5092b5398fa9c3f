package com.adobe.android.ui.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner that shows after a short delay (show) or at once (showNow), and stays up
 * for a moment once shown so that it does not flash.
 */
public class AdobeContentLoadingProgressBar extends ContentLoadingProgressBar {

    public AdobeContentLoadingProgressBar(Context context) {
        this(context, null);
    }

    public AdobeContentLoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNow() {
        show();
        setVisibility(View.VISIBLE);
    }
}
