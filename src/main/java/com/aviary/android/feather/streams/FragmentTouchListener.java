/*
 * Touch listener that hands every touch event on its view to StreamFragment's onTouch.
 */
package com.aviary.android.feather.streams;

import android.view.MotionEvent;
import android.view.View;

final class FragmentTouchListener implements View.OnTouchListener {
    private final StreamFragment fragment;

    private FragmentTouchListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnTouchListener create(final StreamFragment fragment) {
        return new FragmentTouchListener(fragment);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // The fragment's result goes back to Android unchanged: true consumes the event and keeps
        // the rest of the gesture coming here, while false lets the view handle it.
        return fragment.onTouch(v, event);
    }
}
