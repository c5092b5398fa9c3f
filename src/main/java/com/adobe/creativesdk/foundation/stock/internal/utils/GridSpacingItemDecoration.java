package com.adobe.creativesdk.foundation.stock.internal.utils;

import android.content.Context;

import com.adobe.creativesdk.foundation.internal.storage.controllers.utils.GridSpacingDecoration;

/** The stock results grid's spacing: the storage grid's even spacing, 2dp a side. */
public class GridSpacingItemDecoration extends GridSpacingDecoration {

    public GridSpacingItemDecoration(Context context) {
        super(2, context);
    }
}
