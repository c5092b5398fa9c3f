/*
 * Exception that carries an AdobeAssetException, stored at construction and returned unchanged by
 * getError; no message or cause is set.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import com.adobe.creativesdk.foundation.storage.AdobeAssetException;

public class ParsingDataException extends Exception {
    private AdobeAssetException _error;

    public ParsingDataException(AdobeAssetException error) {
        _error = error;
    }

    public AdobeAssetException getError() {
        return _error;
    }
}
