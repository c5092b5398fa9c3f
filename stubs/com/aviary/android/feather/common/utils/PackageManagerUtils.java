/*
 * Stand-in for the content delivery service's provider address: its stand-in, cds.CdsProvider,
 * is declared in this app under "<package>.cds".
 */
package com.aviary.android.feather.common.utils;

import android.content.Context;
import android.net.Uri;

public final class PackageManagerUtils {

	private PackageManagerUtils() {}

	public static Uri getCDSProviderContentUri( Context context, String path ) {
		return Uri.parse( "content://" + context.getPackageName() + ".cds/" + path );
	}
}
