/*
 * Stand-in for the older screens' analytics tracker: events are written to the log, nothing is sent.
 */
package com.aviary.android.feather.common.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AviaryTracker {

	private static AviaryTracker instance;

	public static synchronized AviaryTracker getInstance( Context context ) {
		if ( instance == null ) instance = new AviaryTracker();
		return instance;
	}

	public void open() {}

	public void close() {}

	public void upload() {}

	public void tagEvent( String name, String... attributes ) {
		Log.d( "tracker", name + " " + Arrays.toString( attributes ) );
	}

	public void trackBeginPurchaseSubscriptionFlow( String identifier, String from ) {
		tagEvent( "subscribe: purchase_initiated", "identifier", identifier, "from", from );
	}
}
