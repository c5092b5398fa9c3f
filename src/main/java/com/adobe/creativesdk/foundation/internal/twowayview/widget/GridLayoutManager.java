/*
 * Maps the two-way orientation onto the support library grid with a null context and no reversed
 * layout. Vertical grids take numColumns as the span count and horizontal grids take numRows.
 */
package com.adobe.creativesdk.foundation.internal.twowayview.widget;

import com.adobe.creativesdk.foundation.internal.twowayview.TwoWayLayoutManager;

/** A grid of numColumns columns (vertical) or numRows rows (horizontal). */
public class GridLayoutManager extends android.support.v7.widget.GridLayoutManager {

    public GridLayoutManager(TwoWayLayoutManager.Orientation orientation, int numColumns, int numRows) {
        super(null, orientation == TwoWayLayoutManager.Orientation.VERTICAL ? numColumns : numRows,
                orientation == TwoWayLayoutManager.Orientation.VERTICAL ? VERTICAL : HORIZONTAL, false);
    }
}
