/*
 * File-system helpers: StatFs-based total and available byte counts for the volume that holds a
 * file, and creation of a .nomedia marker file in a directory.
 */
package com.adobe.android.common.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;

import java.io.File;

public final class StorageUtils
{
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getTotalBytes(@NonNull File file) {
		final StatFs statFs = new StatFs(file.getAbsolutePath());
		// API 18 added the long getters. On older releases the int counts are cast to long before
		// multiplying, so large volumes do not overflow int arithmetic.
		if (Build.VERSION.SDK_INT >= 18) {
			return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
		}
		else {
			return (long) statFs.getBlockCount() * (long) statFs.getBlockSize();
		}
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getAvailableBytes(@NonNull File file) {
		final StatFs statFs = new StatFs(file.getAbsolutePath());
		if (Build.VERSION.SDK_INT >= 18) {
			return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
		}
		else {
			return (long) statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
		}
	}

	public static void ensureNoMedia(File directory) {
		if (directory != null && directory.isDirectory()) {
			File nomedia = new File(directory, ".nomedia");
			// An existing marker is left alone, and a failure to create one is printed and
			// otherwise ignored.
			if (!nomedia.exists()) {
				try {
					nomedia.createNewFile();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
