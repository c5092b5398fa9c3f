/*
 * Receives one string result, which may be null on failure.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

public interface StringCallback
{
    public void onResult(String result);
}
