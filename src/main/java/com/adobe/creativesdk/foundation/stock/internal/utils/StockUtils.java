/*
 * Static helpers for the stock screens. One reads a boolean resource. The others each map every
 * constant of a search criterion enum to its getValue() string.
 */
package com.adobe.creativesdk.foundation.stock.internal.utils;

import android.content.Context;

import com.adobe.creativesdk.foundation.stock.AdobeStockMediaType;
import com.adobe.creativesdk.foundation.stock.AdobeStockOrientationType;
import com.adobe.creativesdk.foundation.stock.AdobeStockSearchOrder;
import com.adobe.creativesdk.foundation.stock.R;

import java.util.EnumMap;
import java.util.Map;

/** Readable names of the search criteria, and whether a pick keeps the results open. */
public final class StockUtils {

    /**
     * Holds only static members, so no instances are made.
     */
    private StockUtils() {
    }

    /** From the boolean resource stock_keep_search_open: true keeps the results after a pick. */
    public static boolean shouldKeepSearchOpen(Context context) {
        return context.getResources().getBoolean(R.bool.stock_keep_search_open);
    }

    public static Map<AdobeStockSearchOrder, String> getSearchOrderNames() {
        // An EnumMap iterates in declaration order, so anything built from it lists the criteria
        // in the enum's order; each call returns a new map that the caller may change.
        Map<AdobeStockSearchOrder, String> names = new EnumMap<>(AdobeStockSearchOrder.class);
        for (AdobeStockSearchOrder order : AdobeStockSearchOrder.values()) {
            names.put(order, order.getValue());
        }
        return names;
    }

    public static Map<AdobeStockOrientationType, String> getOrientationNames() {
        // Built the same way as the search order names, for orientations.
        Map<AdobeStockOrientationType, String> names = new EnumMap<>(AdobeStockOrientationType.class);
        for (AdobeStockOrientationType orientation : AdobeStockOrientationType.values()) {
            names.put(orientation, orientation.getValue());
        }
        return names;
    }

    public static Map<AdobeStockMediaType, String> getMediaTypeNames() {
        // Built the same way as the search order names, for media types.
        Map<AdobeStockMediaType, String> names = new EnumMap<>(AdobeStockMediaType.class);
        for (AdobeStockMediaType type : AdobeStockMediaType.values()) {
            names.put(type, type.getValue());
        }
        return names;
    }
}
