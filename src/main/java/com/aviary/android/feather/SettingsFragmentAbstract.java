/*
 * Builds the settings screen from the preference XML, attaches click listeners to the clear-cache,
 * photo-sources and tool-order preferences, and then hands off to the subclass's initialize. The
 * photo-sources and tool-order handlers each start an activity for a result under its own request
 * code. onActivityResult passes every result on to the subclass's handleActivityResult. The
 * clear-cache handler shows a confirmation dialog, and only its positive button sends a
 * clear-cache broadcast limited to this app's package.
 */
package com.aviary.android.feather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * The app's settings (res/xml/aviary_standalone_settings.xml): the editor's output, the photo
 * sources and tool order screens, and clearing the thumbnail cache. Subclasses add their own.
 */
public abstract class SettingsFragmentAbstract extends PreferenceFragment {

	static final String KEY_PHOTO_SOURCES = "feather_app_photo_sources";
	static final String KEY_TOOL_ORDER = "feather_app_tool_order";
	static final String KEY_CLEAR_CACHE = "feather_app_clear_cache";
	static final String ACTION_CLEAR_CACHE = "aviary.intent.action.CLEAR_CACHE";
	/**
	 * The request codes tell the subclass's handleActivityResult which launched screen is
	 * reporting back, so they must stay distinct.
	 */
	static final int REQUEST_PHOTO_SOURCES = 1;
	static final int REQUEST_TOOL_ORDER = 2;

	protected abstract void handleActivityResult( int requestCode, int resultCode, Intent data );

	protected abstract void initialize();

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// The preferences must be inflated before the findPreference calls below, which otherwise
		// find nothing for these keys.
		addPreferencesFromResource( R.xml.aviary_standalone_settings );
		findPreference( KEY_CLEAR_CACHE ).setOnPreferenceClickListener( PreferenceClickDelegateA.create( this ) );
		findPreference( KEY_PHOTO_SOURCES ).setOnPreferenceClickListener( PreferenceClickDelegateB.create( this ) );
		findPreference( KEY_TOOL_ORDER ).setOnPreferenceClickListener( PreferenceClickDelegateC.create( this ) );
		// Runs last, so a subclass already sees the listeners attached.
		initialize();
	}

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		handleActivityResult( requestCode, resultCode, data );
	}

	/** Clear cache: asks first. */
	boolean handlePreferenceClick( Preference preference ) {
		new AlertDialog.Builder( getActivity() )
				.setMessage( R.string.feather_standalone_settings_clear_cache_question )
				.setPositiveButton( android.R.string.ok, SettingsDialogClickListener.create( this ) )
				.setNegativeButton( android.R.string.cancel, DialogDismissClickListener.getInstance() )
				.show();
		// Returning true marks the click as handled, so no default preference action follows.
		return true;
	}

	/** Photo sources. */
	boolean handlePreferenceTap( Preference preference ) {
		startActivityForResult( new Intent( getActivity(), SourceSelectionActivity.class ), REQUEST_PHOTO_SOURCES );
		return true;
	}

	/** Tool order. */
	boolean handlePreferenceSelect( Preference preference ) {
		startActivityForResult( new Intent( getActivity(), ToolOrderSettingActivity.class ), REQUEST_TOOL_ORDER );
		return true;
	}

	/** The clear-cache question was answered: the photo grid empties its caches. */
	void handleDialogClick( DialogInterface dialog, int which ) {
		// getActivity is null once the fragment is detached, so a late answer sends nothing.
		if ( which == DialogInterface.BUTTON_POSITIVE && getActivity() != null ) {
			// setPackage keeps the broadcast within this app.
			getActivity().sendBroadcast( new Intent( ACTION_CLEAR_CACHE ).setPackage( getActivity().getPackageName() ) );
		}
	}

	static void dismissDialog( DialogInterface dialog, int which ) {
		dialog.dismiss();
	}
}
