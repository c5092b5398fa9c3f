package com.adobe.creativesdk.foundation;

/** Receives the error of an asynchronous SDK call. */
public interface ErrorCallback<T> {
    void onError(T error);
}
