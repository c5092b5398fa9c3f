/*
 * Counts calls in the default shared preferences and, from the third call on, shows a rating
 * dialog on every call. This continues until the user answers rate or never, which sets a done
 * flag that stops all later prompts.
 */
package com.aviary.android.feather.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.aviary.android.feather.R;

/**
 * Asks the user, once, to rate the app after a few shares.
 */
public class AppRater {

	static final String KEY_COUNT = "app_rater_count";
	static final String KEY_DONE = "app_rater_done";
	static final int MIN_COUNT = 3;

	private final Activity activity;

	public AppRater( Activity activity ) {
		this.activity = activity;
	}

	/** Counts this call; returns true when it shows the prompt. */
	public boolean execute() {
		// Final so that the button listeners can write to it.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
		if ( prefs.getBoolean( KEY_DONE, false ) ) return false;
		// The first call stores 1, the second 2, and the third 3, which reaches MIN_COUNT.
		// Dismissing the dialog without pressing a button keeps the count, so the next call
		// prompts again.
		int count = prefs.getInt( KEY_COUNT, 0 ) + 1;
		prefs.edit().putInt( KEY_COUNT, count ).apply();
		if ( count < MIN_COUNT ) return false;

		new AlertDialog.Builder( activity )
				.setTitle( R.string.feather_standalone_rate_title )
				.setMessage( R.string.feather_standalone_rate_message )
				.setPositiveButton( R.string.feather_standalone_rate_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						// Marked done before the store is opened, so the prompt never returns even
						// when no store app is present.
						prefs.edit().putBoolean( KEY_DONE, true ).apply();
						try {
							activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + activity.getPackageName() ) ) );
						} catch ( ActivityNotFoundException e ) {
							// no store on this device
						}
					}
				} )
				.setNeutralButton( R.string.feather_standalone_rate_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						// Later starts the count over, so three more calls pass before the next
						// prompt.
						prefs.edit().putInt( KEY_COUNT, 0 ).apply();
					}
				} )
				.setNegativeButton( R.string.feather_standalone_rate_never, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						prefs.edit().putBoolean( KEY_DONE, true ).apply();
					}
				} )
				.show();
		return true;
	}
}
