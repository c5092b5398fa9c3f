/*
 * Runnable that calls postLoginState on the captured ExploreFragment each time run is invoked. It
 * holds no other state.
 */
package com.aviary.android.feather.streams;

final class ProjectViewHolder implements java.lang.Runnable {
    private final ExploreFragment owner;

    public static java.lang.Runnable create(ExploreFragment owner) {
        return new ProjectViewHolder(owner);
    }

    private ProjectViewHolder(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.postLoginState();
    }
}
