/*
 * Adds the same spacing, read from a dimension resource, on all four sides of every item in a
 * RecyclerView.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(Context context) {
        Resources resources = context.getResources();
        spacing = resources.getDimensionPixelSize(com.adobe.creativesdk.foundation.resources.R.dimen.adobe_csdk_asset_multipage_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own inset. For example, a spacing of 8 px gives 16 px
        // between items and 8 px at the outer edges.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
