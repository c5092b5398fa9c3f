/*
 * Runnable whose run calls clearGrid on the GridFragment captured by create. It holds no other
 * state.
 */
package com.aviary.android.feather.streams;

final class ClearGridRunnable implements java.lang.Runnable {
    private final GridFragment fragment;

    public static java.lang.Runnable create(GridFragment fragment) {
        return new ClearGridRunnable(fragment);
    }

    private ClearGridRunnable(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clearGrid();
    }
}
