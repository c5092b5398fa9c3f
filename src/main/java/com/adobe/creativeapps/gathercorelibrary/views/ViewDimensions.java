/*
 * Static helpers that turn dp values into pixels using the system display density, build a
 * one-color state list, and set a view's height.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class ViewDimensions {
	private static float cachedScale = 0;

	public static int scaleDimension(double scale) {
		// Caches the display density (px per dp). At density 3, scaleDimension(0.5) is floor(1.5) =
		// 1. Math.max makes every result at least 1 px.
		if (cachedScale == 0) { // 1 dp to px
			cachedScale = Resources.getSystem().getDisplayMetrics().density;
		}
		return Math.max((int) Math.floor(cachedScale * scale), 1);
	}

	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static ColorStateList solidColorStateList(int color) {
		return new ColorStateList(new int[][]{new int[]{0}}, new int[]{color});
	}

	public static void setHeightRatio(View view) {
		setHeightRatio(view, 0.5);
	}

	public static void setHeightRatio(View view, double dp) {
		int height = ViewDimensions.scaleDimension(dp);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The view must already have layout params, or this line throws.
		params.height = height;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}
}
