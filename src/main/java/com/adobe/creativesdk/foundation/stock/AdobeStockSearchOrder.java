package com.adobe.creativesdk.foundation.stock;

/** The sort order of a stock search; the value is the server's name for it. */
public enum AdobeStockSearchOrder {
    ADOBE_STOCK_SEARCH_ORDER_RELEVANCE("relevance"),
    ADOBE_STOCK_SEARCH_ORDER_CREATION("creation"),
    ADOBE_STOCK_SEARCH_ORDER_POPULARITY("popularity");

    private final String value;

    AdobeStockSearchOrder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
