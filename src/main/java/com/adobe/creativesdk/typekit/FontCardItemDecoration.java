/*
 * Spaces font cards laid out two per row: even adapter positions keep the full left margin and
 * half the right, odd positions the reverse. Every card gets the bottom margin, and only positions
 * 0 and 1, the top row, get the top margin.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FontCardItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final Context context = parent.getContext();
        final int itemPosition = parent.getChildAdapterPosition(view);

        outRect.left = (int) context.getResources().getDimension(ResourceIds.Dimen.font_card_margin_left);
        outRect.right = (int) context.getResources().getDimension(ResourceIds.Dimen.font_card_margin_right);

        // Example: with left and right margins of 16, each outer edge gets 16 and the gap between
        // columns is 8 plus 8, also 16.
        if (itemPosition % 2 == 0) {
            outRect.right /= 2;
        } else {
            outRect.left /= 2;
        }

        outRect.bottom = (int) context.getResources().getDimension(ResourceIds.Dimen.font_card_margin_bottom);

        if (itemPosition == 0 || itemPosition == 1) {
            outRect.top = (int) context.getResources().getDimension(ResourceIds.Dimen.font_card_margin_top);
        }
    }
}
