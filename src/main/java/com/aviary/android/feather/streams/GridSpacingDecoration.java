/*
 * Runnable whose run calls refreshLastItem on the captured ExploreFragment. It stores nothing
 * else, so each run repeats that same call.
 */
package com.aviary.android.feather.streams;

final class GridSpacingDecoration implements java.lang.Runnable {
    private final ExploreFragment owner;

    public static java.lang.Runnable create(ExploreFragment owner) {
        return new GridSpacingDecoration(owner);
    }

    private GridSpacingDecoration(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshLastItem();
    }
}
