package com.aviary.android.feather.utils;

import android.content.Context;

import com.aviary.android.feather.os.StorageInfo;

import java.io.File;

/**
 * The device album that holds the app's own edited photos.
 */
public final class LocalImageManager {

	private LocalImageManager() {}

	/** MediaStore's bucket id of the output folder (the hash of its lower-case path), or -1. */
	public static long getAviaryBucketId( Context context ) {
		if ( !StorageInfo.isExternalStorageAvailable() ) return -1;
		File dir = StorageInfo.buildStorageOutputFolder( context, SettingsUtils.getInstance( context ).getTargetStorage() );
		return dir.getAbsolutePath().toLowerCase().hashCode();
	}
}
