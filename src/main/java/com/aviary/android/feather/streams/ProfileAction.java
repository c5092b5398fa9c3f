/*
 * Passes each AdobeAuthUserProfile emitted to this RxJava Action1 on to the activity's
 * onProfileLoaded, casting from the raw Object argument. Construction goes only through create,
 * which binds one activity to each instance.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import rx.functions.Action1;

final class ProfileAction implements Action1 {
    private final UpdatePublicProfileActivity activity;

    public static Action1 create(UpdatePublicProfileActivity activity) {
        return new ProfileAction(activity);
    }

    private ProfileAction(UpdatePublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object value) {
        activity.onProfileLoaded((AdobeAuthUserProfile) value);
    }
}
