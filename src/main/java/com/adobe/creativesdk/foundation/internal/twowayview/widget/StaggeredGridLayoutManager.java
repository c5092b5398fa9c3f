/*
 * Adapts the two-way orientation to the support library's staggered grid, taking numColumns as the
 * span count when vertical and numRows when horizontal. The context constructors instead read the
 * span count and orientation from layout attributes.
 */
package com.adobe.creativesdk.foundation.internal.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.adobe.creativesdk.foundation.internal.twowayview.TwoWayLayoutManager;

/** A staggered grid of numColumns columns (vertical) or numRows rows (horizontal). */
public class StaggeredGridLayoutManager extends android.support.v7.widget.StaggeredGridLayoutManager {

    /** An item's layout entry: the number of lanes it spans. */
    public static class SpanEntry {
        public int span;

        public SpanEntry(int span) {
            this.span = span;
        }

        /**
         * Copies the span of another entry so that the two can then change independently.
         */
        public SpanEntry(SpanEntry other) {
            this.span = other.span;
        }
    }

    public StaggeredGridLayoutManager(TwoWayLayoutManager.Orientation orientation, int numColumns, int numRows) {
        super(orientation == TwoWayLayoutManager.Orientation.VERTICAL ? numColumns : numRows,
                orientation == TwoWayLayoutManager.Orientation.VERTICAL ? VERTICAL : HORIZONTAL);
    }

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs) {
        // Passes no default style attribute.
        this(context, attrs, 0);
    }

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }
}
