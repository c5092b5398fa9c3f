/*
 * Stand-in for Play's in-app billing: set-up succeeds, the catalogue gives each asked subscription
 * a price, nothing is owned, and every purchase answers that billing is unavailable (unpaid).
 */
package com.aviary.android.feather.cds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aviary.android.feather.cds.billing.util.IabException;
import com.aviary.android.feather.cds.billing.util.IabHelper;
import com.aviary.android.feather.cds.billing.util.IabResult;
import com.aviary.android.feather.cds.billing.util.Inventory;
import com.aviary.android.feather.cds.billing.util.Purchase;
import com.aviary.android.feather.cds.billing.util.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAPWrapper {

	static final String PRICE = "$0.99";

	/** Purchases owned, by sku: none unless a test puts one here. */
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private boolean disposed;

	private IAPWrapper() {}

	public static IAPWrapper createNew( Context context, String billingKey ) {
		return new IAPWrapper();
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
	}

	public void startSetup( IabHelper.OnIabSetupFinishedListener listener ) {
		// Calls the listener at once, on the calling thread, with success; real Play billing
		// set-up binds the billing service first and answers later.
		listener.onIabSetupFinished( new IabResult( IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful." ) );
	}

	public boolean handleActivityResult( int requestCode, int resultCode, Intent data ) {
		return false;
	}

	public void launchSubscriptionPurchaseFlow( Activity activity, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String developerPayload ) {
		// No purchase screen opens: the listener hears billing unavailable with a null purchase.
		listener.onIabPurchaseFinished( new IabResult( IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable" ), null );
	}

	public boolean hasSubscription( String sku ) throws IabException {
		return owned.containsKey( sku );
	}

	public Inventory queryInventory( boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus ) throws IabException {
		Inventory inventory = new Inventory();
		if ( moreSubsSkus != null ) {
			for ( String sku : moreSubsSkus ) {
				if ( querySkuDetails ) inventory.addSkuDetails( new SkuDetails( sku, PRICE ) );
				if ( owned.containsKey( sku ) ) inventory.addPurchase( owned.get( sku ) );
			}
		}
		return inventory;
	}
}
