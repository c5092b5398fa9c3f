/*
 * Reads and writes the app settings in the default SharedPreferences through one shared instance.
 * getInstance makes a new instance when none exists or when the caller's application context
 * differs from the stored one. Writes use apply, so they reach memory at once and disk later. List
 * values are stored as comma-joined strings and parsed back into arrays on read.
 */
package com.aviary.android.feather.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The older screens' settings, in the default preferences that the settings screen writes.
 */
public class SettingsUtils {

	public static final String KEY_OUTPUT_QUALITY = "feather_app_output_image_quality";
	public static final String KEY_OUTPUT_SIZE = "feather_app_output_image_size";
	public static final String KEY_VIBRATION = "feather_app_vibration";
	public static final String KEY_TOOL_LIST = "feather_app_tool_list";
	public static final String KEY_LOCAL_ALBUMS = "feather_app_local_album_list";
	public static final String KEY_TARGET_STORAGE = "feather_app_target_storage";
	static final String KEY_VERSION = "feather_app_version";

	/** The largest size, in megapixels, of the editor's saved image. */
	public enum MegaPixels {
		Mp0, Mp1, Mp2, Mp3, Mp4, Mp5, Mp6, Mp7, Mp8
	}

	private static SettingsUtils instance;
	private final Context context;
	private final SharedPreferences prefs;

	private SettingsUtils( Context context ) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences( context );
	}

	public static synchronized SettingsUtils getInstance( Context context ) {
		// Compared by identity with the application context, so any context of the same
		// application reuses the instance.
		if ( instance == null || instance.context != context.getApplicationContext() ) {
			instance = new SettingsUtils( context.getApplicationContext() );
		}
		return instance;
	}

	/** Records the running version; returns whether it differs from the one stored before. */
	public boolean checkVersion( Handler handler ) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionCode;
		} catch ( PackageManager.NameNotFoundException e ) {
			// If the package manager can't find the app's own package, this returns false as if
			// the version had not changed.
			return false;
		}
		// With nothing stored the read gives -1, so the first run counts as a change. For example,
		// stored 12 and running 13 gives true and stores 13.
		boolean changed = prefs.getInt( KEY_VERSION, -1 ) != current;
		if ( changed ) prefs.edit().putInt( KEY_VERSION, current ).apply();
		return changed;
	}

	public SharedPreferences getSharedPreferences() {
		return prefs;
	}

	public boolean contains( String key ) {
		return prefs.contains( key );
	}

	public void putBoolean( String key, boolean value ) {
		prefs.edit().putBoolean( key, value ).apply();
	}

	public String getString( String key, String defValue ) {
		return prefs.getString( key, defValue );
	}

	public void putString( String key, String value ) {
		prefs.edit().putString( key, value ).apply();
	}

	/** Reads an int that a list preference may have stored as text. */
	public int getInt( String key, int defValue ) {
		// Read through getAll because SharedPreferences.getInt throws ClassCastException when a
		// list preference stored the value as a String.
		Object value = prefs.getAll().get( key );
		if ( value instanceof Number ) return ( (Number) value ).intValue();
		if ( value instanceof String ) {
			try {
				return Integer.parseInt( (String) value );
			} catch ( NumberFormatException e ) {
				return defValue;
			}
		}
		return defValue;
	}

	public String getTargetStorage() {
		// The default is the app's label as loaded from the package manager.
		return prefs.getString( KEY_TARGET_STORAGE, context.getApplicationInfo().loadLabel( context.getPackageManager() ).toString() );
	}

	public MegaPixels getOutputImageSize() {
		int value = getInt( KEY_OUTPUT_SIZE, MegaPixels.Mp3.ordinal() );
		// Clamped into the enum: a stored 12 gives Mp8 and -1 gives Mp0. When nothing usable is
		// stored, the default is Mp3's ordinal.
		return MegaPixels.values()[Math.max( 0, Math.min( value, MegaPixels.values().length - 1 ) )];
	}

	public boolean getVibrationEnabled() {
		return prefs.getBoolean( KEY_VIBRATION, true );
	}

	/** The editor's tools in the order the user chose, or null when not chosen. */
	public String[] getToolList() {
		String value = prefs.getString( KEY_TOOL_LIST, null );
		// A missing or empty value gives null, and split keeps the names in their stored order.
		return TextUtils.isEmpty( value ) ? null : value.split( "," );
	}

	public void setToolList( String[] tools ) {
		putString( KEY_TOOL_LIST, TextUtils.join( ",", tools ) );
	}

	/** The bucket ids of the albums the grid shows; empty for all. */
	public Long[] getLocalSourceAlbums() {
		String value = prefs.getString( KEY_LOCAL_ALBUMS, "" );
		// An unset or empty value means all albums.
		if ( TextUtils.isEmpty( value ) ) return new Long[0];
		String[] parts = value.split( "," );
		Long[] ids = new Long[parts.length];
		for ( int i = 0; i < parts.length; i++ ) {
			// trim allows spaces around each id, and a part that isn't a number throws
			// NumberFormatException to the caller.
			ids[i] = Long.parseLong( parts[i].trim() );
		}
		return ids;
	}

	public void setLocalSourceAlbums( Long[] ids ) {
		putString( KEY_LOCAL_ALBUMS, TextUtils.join( ",", ids ) );
	}
}
