/*
 * Runnable that calls StreamFragment's onVisibilityChanged each time it runs, so the call can be
 * scheduled like any other task.
 */
package com.aviary.android.feather.streams;

final class StreamFragmentRunnable implements Runnable {

    private final StreamFragment fragment;

    private StreamFragmentRunnable(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final StreamFragment fragment) {
        return new StreamFragmentRunnable(fragment);
    }

    @Override
    public void run() {
        // Each run makes one call; nothing is kept between runs.
        fragment.onVisibilityChanged();
    }
}
