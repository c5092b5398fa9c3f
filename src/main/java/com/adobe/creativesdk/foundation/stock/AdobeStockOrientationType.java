package com.adobe.creativesdk.foundation.stock;

/** The orientation filter of a stock search; the value is the server's name for it. */
public enum AdobeStockOrientationType {
    ADOBE_STOCK_ORIENTATION_HORIZONTAL("horizontal"),
    ADOBE_STOCK_ORIENTATION_VERTICAL("vertical"),
    ADOBE_STOCK_ORIENTATION_SQUARE("square");

    private final String value;

    AdobeStockOrientationType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
