/*
 * Stores two strings for an RxJava Func1. On each call it forwards them, in the order given to
 * create, with the cast RetrofitUtils.ConnectionResult to manager.registerDeviceRequest.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class StringPairResultMapper implements Func1 {

    private final StreamsManager manager;
    private final String firstString;
    private final String secondString;

    private StringPairResultMapper(StreamsManager manager, String firstString, String secondString) {
        this.manager = manager;
        this.firstString = firstString;
        this.secondString = secondString;
    }

    public static Func1 create(StreamsManager manager, String firstString, String secondString) {
        return new StringPairResultMapper(manager, firstString, secondString);
    }

    @Override
    public Object call(Object o) {
        // Swapping the two strings in create swaps the arguments of registerDeviceRequest. A
        // non-ConnectionResult input throws ClassCastException.
        return manager.registerDeviceRequest(firstString, secondString, (RetrofitUtils.ConnectionResult) o);
    }
}
