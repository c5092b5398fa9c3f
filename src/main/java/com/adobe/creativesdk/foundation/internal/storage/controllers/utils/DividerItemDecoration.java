/*
 * Draws a divider under every visible RecyclerView child except the last, after the children
 * themselves are drawn. Each divider is split horizontally. A white drawable covers the first
 * dividerInset pixels from the left padding, and the theme's listDivider fills the rest up to the
 * right padding.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable whiteDivider;
    private Drawable listDivider;

    private static final int[] LIST_DIVIDER_ATTRS = new int[] {
            android.R.attr.listDivider
    };


    /**
     * Width in pixels of the white leading segment, taken from the constructor's left argument.
     */
    private int dividerInset;

    public DividerItemDecoration(Context context, int left) {
        whiteDivider = context.getResources().getDrawable(com.adobe.creativesdk.foundation.resources.R.drawable.sectional_list_divider_white);
        // Reads the theme's android.R.attr.listDivider drawable, then recycles the TypedArray as
        // soon as the drawable has been taken.
        TypedArray a = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        listDivider = a.getDrawable(0);
        a.recycle();
        dividerInset = left;
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops at childCount - 1 so the last visible child gets no divider; with zero or one
        // child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // top of the divider will be the view bottom + some margin (which can be negative)
            int top = child.getBottom() + params.bottomMargin;

            // Both segments use the white drawable's intrinsic height. Example: left padding 0,
            // inset 72 and right edge 400 give a white span of 0 to 72 and a list divider from 72
            // to 400.
            int bottom = top + whiteDivider.getIntrinsicHeight();

            whiteDivider.setBounds(left, top, left + dividerInset, bottom);
            whiteDivider.draw(c);


            listDivider.setBounds(left + dividerInset, top, right, bottom);
            listDivider.draw(c);



        }
    }
}
