/*
 * Stand-in for the content delivery service's subscription rows.
 */
package com.aviary.android.feather.cds;

import android.database.Cursor;

public final class SubscriptionsColumns {

	private SubscriptionsColumns() {}

	public static class CursorWrapper {
		private final long id;
		private final String identifier;
		private SubscriptionsContentColumns.CursorWrapper content;

		CursorWrapper( long id, String identifier ) {
			this.id = id;
			this.identifier = identifier;
		}

		/** The row the cursor stands on, or null when it stands on none. */
		public static CursorWrapper create( Cursor cursor ) {
			if ( cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast() ) return null;
			return new CursorWrapper( cursor.getLong( cursor.getColumnIndexOrThrow( "subscription_id" ) ),
					cursor.getString( cursor.getColumnIndexOrThrow( "subscription_identifier" ) ) );
		}

		public long getId() {
			return id;
		}

		public String getIdentifier() {
			return identifier;
		}

		public SubscriptionsContentColumns.CursorWrapper getContent() {
			return content;
		}

		public void setContent( SubscriptionsContentColumns.CursorWrapper content ) {
			this.content = content;
		}
	}
}
