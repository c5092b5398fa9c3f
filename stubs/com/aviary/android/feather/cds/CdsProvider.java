/*
 * Stand-in for the content delivery service's provider: an in-memory table of the subscriptions
 * on offer and whether they were bought. It starts with one monthly subscription, not bought.
 */
package com.aviary.android.feather.cds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CdsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create( null );
		db.execSQL( "CREATE TABLE subscriptions (subscription_id INTEGER PRIMARY KEY, subscription_identifier TEXT, "
				+ "subscription_visible INTEGER, subscriptions_content_purchased INTEGER, "
				+ "subscriptions_content_duration_tier INTEGER, subscriptions_content_display_description TEXT)" );
		ContentValues values = new ContentValues();
		values.put( "subscription_identifier", getContext().getPackageName() + ".subscription.monthly" );
		values.put( "subscription_visible", 1 );
		values.put( "subscriptions_content_purchased", 0 );
		values.put( "subscriptions_content_duration_tier", CdsUtils.SubscriptionDurationTier.MONTH.ordinal() );
		values.put( "subscriptions_content_display_description", "<p>All the effects, frames and stickers.</p>" );
		db.insert( "subscriptions", null, values );
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		if ( !uri.getPath().startsWith( "/subscription" ) ) return null;
		return db.query( "subscriptions", projection, selection, selectionArgs, null, null, sortOrder );
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
		return db.update( "subscriptions", values, selection, selectionArgs );
	}

	@Override
	public String getType( Uri uri ) {
		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		return null;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs ) {
		return 0;
	}
}
