/*
 * Forwards each value emitted to this RxJava Action1 to the fragment's onResumeLoad. The raw
 * Object that the untyped interface supplies is cast to Long first.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class IdHandler implements Action1 {
    private final ExploreFragment owner;

    public static Action1 create(ExploreFragment owner) {
        return new IdHandler(owner);
    }

    private IdHandler(ExploreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object id) {
        owner.onResumeLoad((Long) id);
    }
}
