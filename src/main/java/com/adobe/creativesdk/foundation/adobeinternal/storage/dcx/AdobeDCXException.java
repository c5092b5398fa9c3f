/*
 * Carries a DCX error code and an optional description, along with details and a cause that are
 * handed to the base exception. Each shorter constructor delegates to the four-argument
 * constructor. Any argument that a constructor does not take is passed on as null, so a caller
 * reading the description or error code must allow for null.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * <h1> AdobeDCXException </h1>
 * AdobeDCXException is an exception class for DCX related errors
 */
public class AdobeDCXException extends AdobeCSDKException {

    /**
     * This field and the description are final and are set once in the four-argument constructor.
     */
    private final AdobeDCXErrorCode _errorCode;
    private final String _description;

    /**
     * Instantiates a new Ado be dcx exception.
     *
     * @param errorCode the error code
     */
    public AdobeDCXException(AdobeDCXErrorCode errorCode) {
        // Only the code is given, so getDescription later returns null.
        this(errorCode, null, null, null);
    }

    /**
     * Instantiates a new Ado be dcx exception.
     *
     * @param errorCode   the error code
     * @param description the description
     */
    public AdobeDCXException(AdobeDCXErrorCode errorCode, String description) {
        this(errorCode, description, null, null);
    }

    /**
     * Instantiates a new Ado be dcx exception.
     *
     * @param errorCode   the error code
     * @param description the description
     * @param cause       the cause
     */
    public AdobeDCXException(AdobeDCXErrorCode errorCode, String description, Exception cause) {
        // The details map is passed as null, so only the description and cause reach the full
        // constructor.
        this(errorCode, description, null, cause);
    }

    /**
     * Instantiates a new Ado be dcx exception.
     *
     * @param errorCode   the error code
     * @param description the description
     * @param details     the details
     * @param cause       the cause
     */
    public AdobeDCXException(AdobeDCXErrorCode errorCode, String description, HashMap<String, Object> details, Exception cause) {
        // The details map and the cause go to the base exception, while the code and description
        // are kept in this class.
        super(details, cause);

        this._errorCode = errorCode;
        this._description = description;
    }

    /**
     * Overrides the base method so that it returns the description given at construction instead
     * of anything kept by the base class.
     */
    @Override
    public String getDescription() {
        return _description;
    }

    /**
     * Gets error code.
     *
     * @return the error code
     */
    public AdobeDCXErrorCode getErrorCode() {
        return this._errorCode;
    }
}
