/*
 * Lists what the photo grid needs from its host: exit events to add or remove, settings and
 * tracker, files for the next and the temporary image, an intent into the editor, and an executor
 * for background tasks.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.net.Uri;

import com.aviary.android.feather.common.tracking.AviaryTracker;
import com.aviary.android.feather.library.Constants;
import com.aviary.android.feather.utils.SettingsUtils;

import java.io.File;
import java.util.concurrent.Future;

/**
 * What the photo grid asks of its host activity.
 */
public interface ActivityDelegate {

	void addEventOnExit( String eventName, String... parameters );

	void removeEventOnExit( String eventName );

	SettingsUtils getSettings();

	AviaryTracker getTracker();

	File getNextFile();

	File getTempFile();

	Intent getAviarySDKIntent( Uri inputUri, Uri outputUri, boolean saveOnNoChanges, Constants.SourceType sourceType );

	Future<?> submitOnExecutor( Runnable task );
}
