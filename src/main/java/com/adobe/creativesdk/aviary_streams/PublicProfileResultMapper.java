/*
 * Captures a Profile.PublicProfile for an RxJava Func1. When called with a
 * RetrofitUtils.ConnectionResult, it returns manager.updatePublicProfileRequest for that profile
 * and result.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.api.Profile;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class PublicProfileResultMapper implements Func1 {

    private final StreamsManager manager;
    private final Profile.PublicProfile profile;

    private PublicProfileResultMapper(StreamsManager manager, Profile.PublicProfile profile) {
        this.manager = manager;
        this.profile = profile;
    }

    public static Func1 create(StreamsManager manager, Profile.PublicProfile profile) {
        return new PublicProfileResultMapper(manager, profile);
    }

    @Override
    public Object call(Object o) {
        // The same profile object is sent on every emission, and an input of another type throws
        // ClassCastException.
        return manager.updatePublicProfileRequest(profile, (RetrofitUtils.ConnectionResult) o);
    }
}
