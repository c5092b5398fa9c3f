// Stand-in for the Adobe Creative SDK's success callback (the SDK itself is not served).
package com.adobe.creativesdk.foundation;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
