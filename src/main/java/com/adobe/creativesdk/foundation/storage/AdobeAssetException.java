package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.HashMap;

/**
 * Class to represent storage exceptions
 */
public final class AdobeAssetException extends AdobeCSDKException {

    //region Private Fields

    private final AdobeAssetErrorCode errorCode;

    //endregion

    //region Public Constructors / Destructors

    /**
     * Creates an instance of AdobeAssetException.
     *
     * @param errorCode the description of AdobeAssetException
     */
    public AdobeAssetException(final AdobeAssetErrorCode errorCode) {
        this(errorCode, null, null);
    }

    /**
     * Creates an instance of AdobeAssetException.
     *
     * @param errorCode the description of AdobeAssetException
     * @param userInfo  to look up further details
     */
    public AdobeAssetException(final AdobeAssetErrorCode errorCode, final HashMap<String, Object> userInfo) {
        this(errorCode, userInfo, null);
    }

    /**
     * Creates an instance of AdobeAssetException.
     *
     * @param errorCode the description of AdobeAssetException
     * @param userInfo  to look up further details
     * @param innerException to look up further details
     */
    public AdobeAssetException(AdobeAssetErrorCode errorCode, HashMap<String, Object> userInfo, Exception innerException) {
        super(userInfo, innerException);
        this.errorCode = errorCode;
    }

    //endregion

    //region Public Methods

    @Override
    public String getErrorMessage() {
        return "Adobe Storage Error. Error code :" + errorCode;
    }

    public AdobeAssetErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Get HTTP Status Code of the Exception
     * @return HTTP Status Code of the Exception
     */
    public Integer getHttpStatusCode() {
        if (_data != null && _data.containsKey("AdobeNetworkHTTPStatus")) {
            return (Integer) _data.get("AdobeNetworkHTTPStatus");
        } else {
            return 0;
        }
    }

    //endregion
}
