/*
 * Gives each cell offsets so that the gaps between columns add up to horizontalSpacing and each
 * row after the first gets verticalSpacing above it. columnCount must match the grid's columns.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing between the cells of a grid: horizontal between columns, vertical between rows. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    private int columnCount = 1;

    public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(columnCount, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % columnCount;
        // Left and right split the spacing so that neighbours add up to it. With spacing 12 and 3
        // columns, column 0 gets 0 and 8, column 1 gets 4 and 4, and column 2 gets 8 and 0, so
        // each gap is 12.
        outRect.left = column * horizontalSpacing / columnCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / columnCount;
        outRect.top = position >= columnCount ? verticalSpacing : 0;
    }
}
