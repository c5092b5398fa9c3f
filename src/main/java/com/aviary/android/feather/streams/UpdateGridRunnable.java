/*
 * Runnable whose run calls updateGrid on the GridFragment captured by create. It holds no other
 * state.
 */
package com.aviary.android.feather.streams;

final class UpdateGridRunnable implements java.lang.Runnable {
    private final GridFragment fragment;

    public static java.lang.Runnable create(GridFragment fragment) {
        return new UpdateGridRunnable(fragment);
    }

    private UpdateGridRunnable(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateGrid();
    }
}
