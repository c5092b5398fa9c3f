/*
 * Turns a RetrofitUtils.ConnectionResult into a public-profile request. Its result is flat-mapped
 * in UserCache.fetchUser, and each user it emits is cached there.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.api.Profile;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class PublicProfileFetcher implements Func1 {

    private final StreamsManager manager;

    private PublicProfileFetcher(StreamsManager manager) {
        this.manager = manager;
    }

    public static Func1 create(StreamsManager manager) {
        return new PublicProfileFetcher(manager);
    }

    @Override
    public Object call(Object o) {
        // Builds a Profile service with the shared Retrofit config and the DEFAULT cache type,
        // then asks for the public profile using the authorization carried by the connection
        // result.
        return manager.createService(Profile.class, StreamsManager.getRetrofitConfig(), StreamsServiceLoader.CacheType.DEFAULT)
                .getPublicProfileRx("AviaryStreamsServer", ((RetrofitUtils.ConnectionResult) o).getAuthorization());
    }
}
