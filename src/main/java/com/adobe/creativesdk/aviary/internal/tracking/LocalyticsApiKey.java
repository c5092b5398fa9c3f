/*
 * Reads one manifest metadata entry, with a default passed along, the first time it is asked and
 * keeps a non-null result in a static field for later calls.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

import android.content.Context;

import com.adobe.creativesdk.aviary.internal.utils.ManifestUtils;

final class LocalyticsApiKey {

	private static String apiKey = null;
	private static final Object lock = new Object();
	public static String getApiKey(Context context) {
		if ( null == apiKey ) {
			synchronized (lock) {
				// Checked again under the lock so that two threads that both saw null do not both
				// do the lookup.
				if( null == apiKey ) {
					apiKey = ManifestUtils.getMetadataValue(context, "com.aviary.android.feather.v1.LOCALYTICS_API_KEY", "YOUR_LOCALYTICS_API_KEY");
				}
			}
		}
		return apiKey;
	}
}
