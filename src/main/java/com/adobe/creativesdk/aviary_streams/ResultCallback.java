/*
 * Provides an RxJava action that holds a key and a value, and forwards them with each emitted
 * result to StreamsManager.handleResult.
 */
package com.adobe.creativesdk.aviary_streams;

import rx.functions.Action1;

final class ResultCallback implements Action1 {
    private final String key;
    private final String value;

    private ResultCallback(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static Action1 create(String key, String value) {
        return new ResultCallback(key, value);
    }

    @Override
    public void call(Object result) {
        StreamsManager.handleResult(key, value, result);
    }
}
