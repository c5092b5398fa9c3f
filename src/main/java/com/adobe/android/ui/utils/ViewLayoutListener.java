package com.adobe.android.ui.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A global layout listener that calls onViewLayout once, after the view's next layout, and
 * then removes itself.
 */
public abstract class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;

    public ViewLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        onViewLayout();
    }

    public abstract void onViewLayout();
}
