/*
 * Routes an RxJava error value to the activity. The value is cast to Throwable and passed to
 * onUpdateFailed, so a value of any other type fails the cast.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ShowErrorAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new ShowErrorAction(activity);
    }

    private ShowErrorAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onUpdateFailed((Throwable) value);
    }
}
