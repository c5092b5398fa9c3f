/*
 * Measures its height from a prebuilt Layout plus padding, and draws that layout inside the
 * padding. Its width comes only from the parent's spec, so whoever builds the layout should size
 * it to that width. The style attributes are read once in the constructor and exposed only through
 * getters.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a text layout built elsewhere (for instance off the main thread). Its text size, colour
 * and font family are read from the layout attributes, for whoever builds the layout.
 */
public class TextLayoutView extends View {
    /**
     * The indexes 0, 1 and 2 below follow this order.
     */
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.fontFamily};

    private Layout layout;
    private final float textSize;
    private final int textColor;
    private final String fontFamily;

    public TextLayoutView(Context context) {
        this(context, null);
    }

    public TextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Defaults to 14 sp, which is 28 px on a screen with scaled density 2; the font family is
        // null when unset.
        textSize = a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity);
        textColor = a.getColor(1, Color.BLACK);
        fontFamily = a.getString(2);
        a.recycle();
    }

    public void setTextLayout(Layout layout) {
        this.layout = layout;
        // The text becomes the content description because no text view holds it; the measured
        // height depends on the layout, so a new layout needs a new measure pass.
        setContentDescription(layout != null ? layout.getText() : null);
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 120 px layout with 8 px padding above and below asks for 136 px; with no layout the
        // request is 0, which is raised to the minimum height.
        int height = layout != null ? layout.getHeight() + getPaddingTop() + getPaddingBottom() : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            canvas.restore();
        }
    }
}
