/*
 * Caps the height the frame can take by rewriting its height measure spec. The cap starts at zero.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame layout which constrains itself to a maximum height.
 */
public class MaxHeightFrameLayout extends FrameLayout {
	private int maxHeight = 0;

	public MaxHeightFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// enforce max height
		if (MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
			// The mode becomes AT_MOST even when the parent asked for EXACTLY. For example, an
			// exact 800 with a cap of 500 measures as at most 500. With the default cap of 0, any
			// positive height offered collapses to at most 0.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Set the maximum height of this view.
	 *
	 * @param maxHeight the max height, in pixels.
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}
}
