/*
 * Stand-in for the keys that the editor SDK's maker hands to an app (api key, api secret, billing
 * public key): this build has none, so each is empty.
 */
package com.aviary.android.feather.common.utils;

import android.content.Context;

public final class SDKUtils {

	private SDKUtils() {}

	public static String[] getKeys( Context context ) {
		return new String[] { "", "", "" };
	}
}
