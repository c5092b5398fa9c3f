/*
 * Extends DynamicHeightImageView so that, after the normal measure pass, the measured size is
 * raised to at least the suggested minimum width and height.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.adobe.creativesdk.foundation.internal.grid.utils.DynamicHeightImageView;

public class AdobeDynamicHeightImageView extends DynamicHeightImageView {

    public AdobeDynamicHeightImageView(Context context) {
        super(context);
    }

    public AdobeDynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ret records whether either dimension fell below its minimum; setMeasuredDimension is
		// called only then, so a measure already in range is left as the superclass set it.
		boolean ret = false;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int th = getMeasuredHeight();
		int min_h = getSuggestedMinimumHeight();

		int tw = getMeasuredWidth();
		int min_w = getSuggestedMinimumWidth();
		int newh = 0;
		int neww = 0;
		 
		// need to update the heights. 
		
		if (th  < min_h) {
			ret = true;
			newh = Math.max(th, min_h);
		} else {
			newh = th;
		}

		if (tw < min_w) {
			ret = true;
			neww = Math.max(tw, min_w);
		} else {
			neww = tw;
		}

		if (ret) {
			setMeasuredDimension(neww, newh);
		}
	}
}
