/*
 * setHeight stores a height and asks for a new layout, and onMeasure then forces that height onto
 * the frame.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A frame whose height is set from outside (0: as its content needs). */
public class FixedHeightLayout extends FrameLayout {

    private int height;

    public FixedHeightLayout(Context context) {
        super(context);
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height of 0 or below keeps the parent's spec; a height of 200 measures the frame at
        // exactly 200 pixels, whatever the parent allows.
        super.onMeasure(widthMeasureSpec, height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
