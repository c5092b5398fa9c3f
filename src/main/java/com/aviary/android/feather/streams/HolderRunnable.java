/*
 * Runnable that binds one ExploreFragment and one RecyclerView.ViewHolder when it is created. When
 * run, it passes that holder to notifyItemAt, so the holder chosen at creation is the one handled
 * later.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.RecyclerView;

final class HolderRunnable implements java.lang.Runnable {
    private final ExploreFragment owner;
    private final RecyclerView.ViewHolder holder;

    public static java.lang.Runnable create(ExploreFragment owner, RecyclerView.ViewHolder holder) {
        return new HolderRunnable(owner, holder);
    }

    private HolderRunnable(ExploreFragment owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        owner.notifyItemAt(holder);
    }
}
