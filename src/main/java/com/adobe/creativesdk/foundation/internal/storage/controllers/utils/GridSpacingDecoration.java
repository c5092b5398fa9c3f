/*
 * Gives every grid item the same spacing on all four sides, converting the dp value to pixels once
 * at construction.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing, Context context) {
        this.spacing = dpToPx(spacing,context);
    }

    public int dpToPx(int dp, Context context) {
        // Scales by the horizontal physical dpi over 160 and rounds, so 4dp at an xdpi of 320
        // gives 8px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set, so two neighbouring items end up twice the spacing
        // apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
