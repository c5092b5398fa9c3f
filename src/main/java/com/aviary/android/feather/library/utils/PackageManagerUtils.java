/*
 * The plugin packs installed on the device, by package name. This app is its own internal pack
 * (ApplicationType.getDefault); separately installed packs are not part of it.
 */
package com.aviary.android.feather.library.utils;

import android.content.Context;

import com.aviary.android.feather.library.plugins.ApplicationType;

import java.util.HashMap;
import java.util.Map;

public final class PackageManagerUtils {

	private PackageManagerUtils() {}

	public static Map<String, ApplicationType> fetchInstalledPlugins( Context context, int externalEnabled ) {
		Map<String, ApplicationType> result = new HashMap<String, ApplicationType>();
		ApplicationType app = ApplicationType.getDefault( context );
		result.put( app.getPackageName(), app );
		return result;
	}
}
