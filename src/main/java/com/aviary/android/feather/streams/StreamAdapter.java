/*
 * Forwards each value emitted to this RxJava Action1, cast to Long, to the fragment's
 * onRecentsCheck. The class holds only the ExploreFragment it was created for.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class StreamAdapter implements Action1 {
    private final ExploreFragment owner;

    public static Action1 create(ExploreFragment owner) {
        return new StreamAdapter(owner);
    }

    private StreamAdapter(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object id) {
        owner.onRecentsCheck((Long) id);
    }
}
