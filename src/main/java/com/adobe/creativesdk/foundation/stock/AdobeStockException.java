package com.adobe.creativesdk.foundation.stock;

/** A stock request that was refused: a bad parameter or a failed call to the stock service. */
public class AdobeStockException extends Exception {

    public AdobeStockException(String message) {
        super(message);
    }
}
