package com.adobe.android.ui.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A global layout listener that runs once: at the first layout pass of its view it removes itself
 * and calls onLayoutReady.
 */
public abstract class SingleGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;

    public SingleGlobalLayoutListener(View view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
        onLayoutReady();
    }

    public abstract void onLayoutReady();
}
