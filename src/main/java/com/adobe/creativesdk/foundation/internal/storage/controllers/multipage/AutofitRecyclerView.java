/*
 * Reads the android columnWidth attribute once at construction and installs a GridLayoutManager.
 * After each measure pass, it sets the span count to how many whole columns fit in the measured
 * width.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

// RecyclerView whose grid span count follows the columnWidth attribute.
public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager    layoutManager;
    /**
     * Pixels; -1 means no column width was given, and the span count then stays at the initial 1.
     */
    private int                  columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Index 0 is the only entry in attrsArray; -1 is returned when the attribute is
            // absent.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // Starts with one span; onMeasure replaces it once a width is known.
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {
            // Integer division floors; with a 1080 px width and 300 px columns, 1080/300 gives 3
            // spans, and a 200 px width gives 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
