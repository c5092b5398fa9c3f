/*
 * Provides an RxJava mapping function that holds a StreamsManager and a byte array, and turns each
 * connection result into manager.uploadAvatarRequest's value for those bytes. An input that is not
 * a ConnectionResult fails the cast.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class ConnectionResultMapper implements Func1 {
    private final StreamsManager manager;
    private final byte[] bytes;

    private ConnectionResultMapper(StreamsManager manager, byte[] bytes) {
        this.manager = manager;
        this.bytes = bytes;
    }

    public static Func1 create(StreamsManager manager, byte[] bytes) {
        return new ConnectionResultMapper(manager, bytes);
    }

    @Override
    public Object call(Object connectionResult) {
        return manager.uploadAvatarRequest(bytes, (RetrofitUtils.ConnectionResult) connectionResult);
    }
}
