/*
 * Flags telling whether the device runs API level 14 or 17 and above, read once at class load.
 */
package com.aviary.android.feather.common.utils;

import android.os.Build;

public final class ApiHelper {

	public static final boolean AT_LEAST_14 = Build.VERSION.SDK_INT >= 14;
	public static final boolean AT_LEAST_17 = Build.VERSION.SDK_INT >= 17;

	private ApiHelper() {}
}
