/*
 * Self-typed endpoint whose id is the key UploadControllerRegistry uses to find an upload session.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

public interface EndPoint<T extends EndPoint<T>> {
    String getEndPointId();
}
