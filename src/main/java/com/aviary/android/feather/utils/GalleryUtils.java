package com.aviary.android.feather.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Helpers for the device photo queries of the grid.
 */
public final class GalleryUtils {

	private static Context appContext;

	private GalleryUtils() {}

	public static void initialize( Context context ) {
		appContext = context.getApplicationContext();
	}

	/** "(1,2,3)" for an SQL IN clause. */
	public static String formatWhereInClause( List<Long> ids ) {
		return "(" + TextUtils.join( ",", ids ) + ")";
	}
}
