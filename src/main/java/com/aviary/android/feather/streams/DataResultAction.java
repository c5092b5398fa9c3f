/*
 * Delivers each emitted UpdatePublicProfileActivity.UserInfo to the activity's onUserInfoLoaded.
 * It casts from the raw Object that the untyped Action1 interface supplies, and create is the only
 * factory.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class DataResultAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new DataResultAction(activity);
    }

    private DataResultAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onUserInfoLoaded((UpdatePublicProfileActivity.UserInfo) value);
    }
}
