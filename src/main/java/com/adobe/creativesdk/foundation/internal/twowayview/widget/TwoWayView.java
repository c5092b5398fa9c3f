package com.adobe.creativesdk.foundation.internal.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The list view of the grids: a RecyclerView that layouts inflate by this name. */
public class TwoWayView extends RecyclerView {

    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
