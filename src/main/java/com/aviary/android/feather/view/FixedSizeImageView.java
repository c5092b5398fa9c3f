package com.aviary.android.feather.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose size comes from its layout alone: changing its image does not ask for a
 * new layout, which keeps scrolling lists smooth while their images load.
 */
public class FixedSizeImageView extends AppCompatImageView {
    private boolean settingImage;

    public FixedSizeImageView(Context context) {
        super(context);
    }

    public FixedSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        settingImage = true;
        super.setImageDrawable(drawable);
        settingImage = false;
    }

    @Override
    public void requestLayout() {
        if (!settingImage) {
            super.requestLayout();
        }
    }
}
