/*
 * Forwards each value emitted to this RxJava Action1 to the activity's onSaveClicked after a cast
 * to Void. Only null can pass that cast.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class VoidResultAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new VoidResultAction(activity);
    }

    private VoidResultAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onSaveClicked((Void) value);
    }
}
