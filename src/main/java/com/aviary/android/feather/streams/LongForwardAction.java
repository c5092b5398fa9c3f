/*
 * Forwards each value emitted to this RxJava Action1 to the activity's onDismissRequested. The
 * value is cast from Object to Long, so a null stays null and any other type fails the cast.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class LongForwardAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new LongForwardAction(activity);
    }

    private LongForwardAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onDismissRequested((Long) value);
    }
}
