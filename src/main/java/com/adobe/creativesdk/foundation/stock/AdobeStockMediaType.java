package com.adobe.creativesdk.foundation.stock;

/** The kinds of stock assets that a search may ask for; the value is the server's content type. */
public enum AdobeStockMediaType {
    ADOBE_STOCK_ASSET_MEDIA_TYPE_PHOTO("photo"),
    ADOBE_STOCK_ASSET_MEDIA_TYPE_ILLUSTRATION("illustration"),
    ADOBE_STOCK_ASSET_MEDIA_TYPE_VECTOR("vector");

    private final String value;

    AdobeStockMediaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
