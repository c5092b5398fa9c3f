/*
 * Stand-in for the content delivery service's subscription content rows.
 */
package com.aviary.android.feather.cds;

import android.database.Cursor;

public final class SubscriptionsContentColumns {

	private SubscriptionsContentColumns() {}

	public static class CursorWrapper {
		private final int durationTier;
		private final String displayDescription;

		CursorWrapper( int durationTier, String displayDescription ) {
			this.durationTier = durationTier;
			this.displayDescription = displayDescription;
		}

		public static CursorWrapper create( Cursor cursor ) {
			if ( cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast() ) return null;
			return new CursorWrapper( cursor.getInt( cursor.getColumnIndexOrThrow( "subscriptions_content_duration_tier" ) ),
					cursor.getString( cursor.getColumnIndexOrThrow( "subscriptions_content_display_description" ) ) );
		}

		public int getDurationTier() {
			return durationTier;
		}

		public String getDisplayDescription() {
			return displayDescription;
		}
	}
}
