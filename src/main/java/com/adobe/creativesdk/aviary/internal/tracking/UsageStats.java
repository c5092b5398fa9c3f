/*
 * Counts events in the default SharedPreferences: photos opened, saved and shared, and each tool's
 * uses keyed by its enum name. Every call reads the current int, defaulting to 0, adds one and
 * writes it back with apply. OmnitureTrackingHelper reads and zeroes tool counters, named by
 * ToolsFactory.getToolNames, in these same preferences.
 */
package com.adobe.creativesdk.aviary.internal.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;

public final class UsageStats {

	/**
	 * Lazily created and shared; it holds no state, since all counts live in preferences.
	 */
	private static UsageStats instance = null;

	private UsageStats() {
	}

	public static UsageStats getInstance() {
		if (instance == null) {
			instance = new UsageStats();
		}
		return instance;
	}
	
	public final void recordPhotoOpened(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "PHOTOS_OPENED";
		int count = prefs.getInt(key, 0);
		// A stored 2 becomes 3; the first call writes 1.
		prefs.edit().putInt(key, ++count).apply();
	}
	
	public final void recordToolUse(final Context context, final ToolsFactory.Tools tool) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Keyed by the enum constant's name, so each tool keeps its own counter.
		String key = tool.name();
		int count = prefs.getInt(key, 0);
		prefs.edit().putInt(key, ++count).apply();
	}
	
	
	public final void recordPhotoSaved(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "PHOTOS_SAVED";
		int count = prefs.getInt(key, 0);
		prefs.edit().putInt(key, ++count).apply();
	}
	
	public final void recordPhotoShared(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String key = "PHOTOS_SHARED";
		int count = prefs.getInt(key, 0);
		prefs.edit().putInt(key, ++count).apply();
	}

}
