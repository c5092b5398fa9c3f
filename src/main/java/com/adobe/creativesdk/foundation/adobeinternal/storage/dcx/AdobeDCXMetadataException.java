/*
 * Holds a DCX metadata error code and a description, and passes any details map and cause on to
 * the base exception. The two-argument constructor forwards to the four-argument one with null
 * details and a null cause.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * <h1> AdobeDCXMetadataException </h1>
 * AdobeDCXMetadataException is an exception class for DCX related metadata errors
 */
public class AdobeDCXMetadataException extends AdobeCSDKException {

    private final AdobeDCXMetadataErrorCode _errorCode;
    private final String _description;

    /**
     * Instantiates a new Ado be dcx metadata exception.
     *
     * @param errorCode   the error code
     * @param description the description
     */
    public AdobeDCXMetadataException(AdobeDCXMetadataErrorCode errorCode, String description) {
        // With this constructor, the base exception receives no details map and no cause.
        this(errorCode, description, null, null);
    }

    /**
     * Instantiates a new Ado be dcx metadata exception.
     *
     * @param errorCode   the error code
     * @param description the description
     * @param details     the details
     * @param cause       the cause
     */
    public AdobeDCXMetadataException(AdobeDCXMetadataErrorCode errorCode, String description, HashMap<String, Object> details, Exception cause) {
        // Passes the details and cause upward, then keeps the code and description in final
        // fields.
        super(details, cause);
        this._errorCode = errorCode;
        this._description = description;
    }

    /**
     * Returns the description passed at construction, which may be null.
     */
    @Override
    public String getDescription() { return _description; }
}
