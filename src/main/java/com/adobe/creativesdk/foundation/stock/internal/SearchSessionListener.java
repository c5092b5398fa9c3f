package com.adobe.creativesdk.foundation.stock.internal;

import com.adobe.creativesdk.foundation.stock.AdobeStockException;

/** Told on the main thread when a search session starts, gets a page, or fails. */
public interface SearchSessionListener {

    void onSearchStarted();

    /** A page arrived; totalCount is the number of hits of the whole search. */
    void onPageLoaded(int totalCount, int newCount);

    void onSearchError(AdobeStockException error);
}
