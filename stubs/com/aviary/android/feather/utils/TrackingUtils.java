/*
 * Stand-in for the older share screen's analytics: events are written to the log, nothing is sent.
 */
package com.aviary.android.feather.utils;

import android.content.Context;
import android.util.Log;

public final class TrackingUtils {

	private TrackingUtils() {}

	public static void tagEvent( Context context, String name ) {
		Log.d( "tracker", name );
	}
}
