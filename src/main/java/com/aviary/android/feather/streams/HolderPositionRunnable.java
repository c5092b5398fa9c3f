/*
 * Wraps a deferred call to the holder's ensureVisibleWithPadding so it can be posted and run later
 * as a plain Runnable.
 */
package com.aviary.android.feather.streams;

final class HolderPositionRunnable implements Runnable {
    private final StreamItemViewHolder holder;
    private final int position;

    private HolderPositionRunnable(StreamItemViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    public static Runnable create(StreamItemViewHolder holder, int position) {
        return new HolderPositionRunnable(holder, position);
    }

    @Override
    public void run() {
        // Uses the position captured at creation, not whatever position the holder has when this
        // runs.
        this.holder.ensureVisibleWithPadding(this.position);
    }
}
