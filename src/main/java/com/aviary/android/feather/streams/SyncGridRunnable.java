/*
 * Runnable whose run calls syncGrid on the GridFragment captured by create. It holds no other
 * state.
 */
package com.aviary.android.feather.streams;

final class SyncGridRunnable implements java.lang.Runnable {
    private final GridFragment fragment;

    public static java.lang.Runnable create(GridFragment fragment) {
        return new SyncGridRunnable(fragment);
    }

    private SyncGridRunnable(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.syncGrid();
    }
}
