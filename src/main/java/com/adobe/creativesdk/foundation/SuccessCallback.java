package com.adobe.creativesdk.foundation;

/** Receives the result of an asynchronous SDK call. */
public interface SuccessCallback<T> {
    void onSuccess(T result);
}
