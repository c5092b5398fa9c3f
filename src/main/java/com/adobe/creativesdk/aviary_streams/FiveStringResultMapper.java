/*
 * Adapts a StreamsManager call to an RxJava Func1. It captures five strings when created and, when
 * invoked with a RetrofitUtils.ConnectionResult, passes them with that result to
 * manager.reportRequest and returns whatever that call returns.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;

import rx.functions.Func1;

final class FiveStringResultMapper implements Func1 {

    private final StreamsManager manager;
    private final String first, second, third, fourth, fifth;

    private FiveStringResultMapper(StreamsManager manager, String first, String second, String third, String fourth, String fifth)
    {
        this.manager = manager;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public static Func1 create(StreamsManager manager, String first, String second, String third, String fourth, String fifth) {
        return new FiveStringResultMapper(manager, first, second, third, fourth, fifth);
    }

    @Override
    public Object call(Object o) {
        // The cast throws ClassCastException if the upstream emits anything other than a
        // ConnectionResult.
        return manager.reportRequest(first, second, third, fourth, fifth, (RetrofitUtils.ConnectionResult) o);
    }
}
