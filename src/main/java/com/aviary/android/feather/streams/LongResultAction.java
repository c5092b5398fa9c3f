/*
 * Forwards each value emitted to this RxJava Action1 to the activity's onCloseRequested, after
 * casting the raw Object to Long. The private constructor leaves create as the sole factory.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class LongResultAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new LongResultAction(activity);
    }

    private LongResultAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onCloseRequested((Long) value);
    }
}
