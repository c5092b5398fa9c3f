/*
 * Sets RecyclerView item offsets from an ItemSpacing: half the left and right spacing on each
 * side, no top offset, and the full bottom spacing under every item, whatever its position.
 */
package com.adobe.creativeapps.gathercorelibrary.assets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativeapps.gathercorelibrary.utils.ItemSpacing;

public class SpacingDecoration extends  RecyclerView.ItemDecoration {

    private final ItemSpacing spacing;
    private final int columnCount;

    public SpacingDecoration(ItemSpacing spacing, int columns) {
        this.spacing = spacing;
        this.columnCount = columns;
    }

    public static void applySpacing(Rect outRect, ItemSpacing spacing) {
        // Halving lets two neighbouring items together make up the full gap; integer division
        // drops odd remainders, so 9 gives 4 per side.
        outRect.right = spacing.right / 2;
        outRect.left = spacing.left / 2;

        outRect.top = 0;
        outRect.bottom = spacing.bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        parent.getChildAdapterPosition(itemView);
        applySpacing(outRect, spacing);
    }
}
