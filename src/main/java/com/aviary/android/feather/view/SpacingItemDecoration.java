/*
 * Gives every RecyclerView item equal offsets of half the requested spacing. Two neighbours
 * together are then separated by the full amount, while the outer edges get half.
 */
package com.aviary.android.feather.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * Integer halving drops an odd pixel: a spacing of 9 gives 4 per side and 8 between items.
     */
    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing / 2;
        this.verticalSpacing = verticalSpacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(
                horizontalSpacing,
                verticalSpacing,
                horizontalSpacing,
                verticalSpacing
        );
    }
}
