/*
 * Gives each RecyclerView item fixed left, right and bottom spacing, and gives top spacing only to
 * the first item.
 */
package com.adobe.creativesdk.typekit;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final int left, right, top, bottom;

    SpacingItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;

        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;

        outRect.bottom = bottom;

        int itemPosition = parent.getChildAdapterPosition(view);

        // Only position 0 gets top spacing, so items below it are separated by the bottom value
        // alone.
        if (itemPosition == 0) {
            outRect.top = top;
        }

        // without bottom spacing, the last item gets the top spacing below it
        if (bottom == 0 && (parent.getAdapter().getItemCount() - 1) == itemPosition) {
            outRect.bottom = top;
        }
    }
}
