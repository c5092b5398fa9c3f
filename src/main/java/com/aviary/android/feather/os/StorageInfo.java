package com.aviary.android.feather.os;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the older screens keep the edited photos.
 */
public final class StorageInfo {

	private StorageInfo() {}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	}

	/** Creates (when missing) and returns the pictures folder named target. */
	public static File buildStorageOutputFolder( Context context, String target ) {
		File dir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), target );
		if ( !dir.exists() ) dir.mkdirs();
		return dir;
	}
}
