/*
 * Merges two RxJava values into one. call casts them to AdobeAuthUserProfile and Stream.User, in
 * that order, and returns what UpdatePublicProfileActivity.findUserProfileOrNotFound builds from the
 * pair.
 */
package com.aviary.android.feather.streams;

import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;

import rx.functions.Func2;

final class ProfileUserMerger implements Func2 {
    /**
     * call keeps no state, so one instance is created when the class loads and every instance()
     * call returns it.
     */
    private static final ProfileUserMerger INSTANCE;

    static {
        INSTANCE = new ProfileUserMerger();
    }

    public static Func2 instance() {
        return INSTANCE;
    }

    private ProfileUserMerger() {
    }

    @Override
    public Object call(Object profile, Object user) {
        return UpdatePublicProfileActivity.findUserProfileOrNotFound((AdobeAuthUserProfile) profile,
                (Stream.User) user);
    }
}
