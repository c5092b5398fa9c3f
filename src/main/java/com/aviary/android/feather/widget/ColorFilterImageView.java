/*
 * Recomputes a SRC_ATOP colour filter whenever its drawable state changes: the checked colour
 * comes first, the selected colour next, and no filter is used otherwise.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view tinted with one colour while it is checked and another while it is selected
 * (states usually taken from its parent), and shown plain otherwise.
 */
public class ColorFilterImageView extends AppCompatImageView {
    private int checkedColor;
    private int selectedColor;

    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightColorChecked(int color) {
        checkedColor = color;
        // Reapplies the states at once, so a new colour shows without waiting for a state change.
        refreshDrawableState();
    }

    public void setHighlightColorSelected(int color) {
        selectedColor = color;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 0 means unset, so a fully transparent colour cannot serve as a highlight.
        int color = 0;
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_checked && checkedColor != 0) {
                color = checkedColor;
                // Checked wins: the loop stops here, while a selected match keeps looking for a
                // checked state.
                break;
            }
            if (state == android.R.attr.state_selected && selectedColor != 0) {
                color = selectedColor;
            }
        }
        if (color != 0) {
            // SRC_ATOP paints the colour only over the image's visible pixels.
            setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
