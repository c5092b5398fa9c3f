/*
 * Stand-in for the content delivery service's helpers: records a purchase in its provider stand-in.
 */
package com.aviary.android.feather.cds;

import android.content.ContentValues;
import android.content.Context;

import com.aviary.android.feather.common.utils.PackageManagerUtils;

public final class CdsUtils {

	public enum SubscriptionDurationTier {
		MONTH, YEAR;

		public static SubscriptionDurationTier fromInt( int value ) {
			return value >= 0 && value < values().length ? values()[value] : null;
		}
	}

	private CdsUtils() {}

	public static int updateSubscriptionPurchaseStatus( Context context, String identifier, int purchased ) {
		ContentValues values = new ContentValues();
		values.put( "subscriptions_content_purchased", purchased );
		return context.getContentResolver().update( PackageManagerUtils.getCDSProviderContentUri( context, "subscription/content/list" ),
				values, "subscription_identifier=?", new String[] { identifier } );
	}
}
