/*
 * Wraps the activity as an RxJava Action0, so a no-argument signal calls the activity's
 * onUploadSuccess. The private constructor makes create the only way to build one.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action0;

final class ReloadAction implements Action0 {
    private final UpdatePublicProfileActivity activity;

    public static Action0 create(UpdatePublicProfileActivity activity) {
        return new ReloadAction(activity);
    }

    private ReloadAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.onUploadSuccess();
    }
}
