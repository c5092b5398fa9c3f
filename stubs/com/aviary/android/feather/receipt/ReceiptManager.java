/*
 * Stand-in for the maker's receipt server client: the receipt is written to the log, not sent.
 */
package com.aviary.android.feather.receipt;

import android.content.Context;
import android.util.Log;

public class ReceiptManager {

	private static ReceiptManager instance;

	public static synchronized ReceiptManager getInstance( Context context ) {
		if ( instance == null ) instance = new ReceiptManager();
		return instance;
	}

	public void sendTicket( Receipt receipt ) {
		Log.d( "receipt", receipt.productId + " " + receipt.orderId );
	}
}
