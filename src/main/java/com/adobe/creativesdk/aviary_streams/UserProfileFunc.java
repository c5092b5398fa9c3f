/*
 * Adapts ImsManager.getUserProfileRequest to an RxJava Func1 so fetchUserProfile can flatMap each
 * connection result into a profile request; any other input type fails the cast.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class UserProfileFunc implements Func1 {

    private final ImsManager manager;

    private UserProfileFunc(ImsManager manager) {
        this.manager = manager;
    }

    public static Func1 of(ImsManager manager) {
        return new UserProfileFunc(manager);
    }

    @Override
    public Object call(Object o) {
        return manager.getUserProfileRequest((RetrofitUtils.ConnectionResult) o);
    }
}
