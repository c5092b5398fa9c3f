package com.adobe.creativesdk.foundation.storage;

/** Receives the outcome of a cloud download: data, an error, a cancellation, or progress (0-1). */
public interface AssetCallback<T, E> {
    void onCompletion(T data);

    void onError(E error);

    void onCancellation();

    void onProgress(double fractionDone);
}
