package com.adobe.creativesdk.foundation.stock.internal;

import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;

import java.util.HashMap;

/**
 * Holds the search filters that the filter screen sets and the searches read: "sort"
 * (AdobeStockSearchOrder), "filter" (Set of AdobeStockMediaType), "orientation"
 * (AdobeStockOrientationType), "color" (Integer ARGB).
 */
public final class StockManager {

    /** Told when a refresh is done. */
    public interface RefreshCallback {
        void onRefreshed(AdobeStockAsset asset);
    }

    private static final StockManager INSTANCE = new StockManager();

    private final HashMap<String, Object> filters = new HashMap<>();

    public static StockManager getInstance() {
        return INSTANCE;
    }

    /** The live filter map: changes to it apply to the next search. */
    public HashMap<String, Object> getFilters() {
        return filters;
    }

    /**
     * Refreshes what is known of the asset (or of all when null). The assets hold no state that
     * changes on this side, so the callback is told at once.
     */
    public void refresh(AdobeStockAsset asset, RefreshCallback callback) {
        callback.onRefreshed(asset);
    }
}
