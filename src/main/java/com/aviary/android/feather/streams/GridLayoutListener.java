/*
 * Layout-change listener that passes the changed view and its new and old bounds to
 * onGridLayoutChange on the captured GridFragment. The bounds keep the platform's left, top,
 * right, bottom order, and the call happens each time the view's layout changes.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class GridLayoutListener implements View.OnLayoutChangeListener {
    private final GridFragment fragment;

    public static View.OnLayoutChangeListener create(GridFragment fragment) {
        return new GridLayoutListener(fragment);
    }

    private GridLayoutListener(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.onGridLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight,
                oldBottom);
    }
}
