/*
 * Sends an RxJava error value to the activity through its handleError method. The call
 * passes the held activity and the value cast to Throwable, and the class keeps no other state.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ErrorForwardAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new ErrorForwardAction(activity);
    }

    private ErrorForwardAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        this.activity.handleError((Throwable) value);
    }
}
