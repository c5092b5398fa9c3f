package com.aviary.android.feather.common.utils;

import android.content.Context;

public final class ScreenUtils {

	private ScreenUtils() {}

	/** A tablet is a screen at least 600dp wide on its shorter side. */
	public static boolean isTablet( Context context ) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
