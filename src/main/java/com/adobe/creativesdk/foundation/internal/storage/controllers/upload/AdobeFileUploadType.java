/*
 * Names two kinds of upload data: a stream or a file path.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

public enum AdobeFileUploadType {
    ADOBE_UPLOAD_DATA_TYPE_STREAM,
    ADOBE_UPLOAD_DATA_TYPE_PATH
}
