/*
 * Adapts an RxJava Action1 to UpdatePublicProfileActivity: each call forwards its Void value to
 * onAvatarClicked. The constructor is private, so instances come only from create.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class ProfileUpdateCallback implements Action1<Void> {
    private final UpdatePublicProfileActivity activity;

    private ProfileUpdateCallback(final UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    public static Action1<Void> create(final UpdatePublicProfileActivity activity) {
        return new ProfileUpdateCallback(activity);
    }

    @Override
    public void call(final Void aVoid) {
        activity.onAvatarClicked(aVoid);
    }
}
