// Stand-in for the Adobe Creative SDK's error callback (the SDK itself is not served).
package com.adobe.creativesdk.foundation;

public interface ErrorCallback<T> {
    void onError(T error);
}
