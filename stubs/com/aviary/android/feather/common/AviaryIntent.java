/*
 * Stand-in for the intents of the content delivery service (pack and subscription sync). The
 * service is outside this app: the intents name this package and no service answers them.
 */
package com.aviary.android.feather.common;

import android.content.Context;
import android.content.Intent;

public final class AviaryIntent {

	public static final String ACTION_CDS_INIT = "aviary.intent.action.CDS_INIT";
	public static final String ACTION_CDS_VERIFY_SUBSCRIPTIONS = "aviary.intent.action.CDS_VERIFY_SUBSCRIPTIONS";

	private AviaryIntent() {}

	public static Intent createCdsInitIntent( Context context, String apiSecret, String billingKey ) {
		return create( context, ACTION_CDS_INIT, apiSecret, billingKey );
	}

	public static Intent createCdsVerifySubscriptions( Context context, String apiSecret, String billingKey ) {
		return create( context, ACTION_CDS_VERIFY_SUBSCRIPTIONS, apiSecret, billingKey );
	}

	private static Intent create( Context context, String action, String apiSecret, String billingKey ) {
		Intent intent = new Intent( action );
		intent.setPackage( context.getPackageName() );
		intent.putExtra( "extra-api-key-secret", apiSecret );
		intent.putExtra( "extra-billing-public-key", billingKey );
		return intent;
	}
}
