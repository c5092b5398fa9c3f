/*
 * Chooses directories for cached files. getBestCacheDir picks the external cache directory with
 * the most free space, falling back to the primary external cache and then to the internal cache.
 * getNamedCacheDir creates a subdirectory under a root that is remembered in private
 * SharedPreferences, so later calls and later processes reuse that root while it still exists. The
 * resolved root and the preferences object are kept in static fields.
 */
package com.adobe.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class CacheDirs
{
	private static final String TAG = CacheDirs.class.getSimpleName();

	@Nullable private static File cacheRoot;
	@Nullable private static SharedPreferences prefs;

	private CacheDirs()
	{
		// The class holds static helpers only; the private constructor throws so that no instance
		// can be made, even by reflection.
		throw new IllegalArgumentException("no instance");
	}

	@Nullable
	public static File getBestCacheDir(@NonNull Context context) {
		File result = null;
		final boolean externalAvailable = isExternalStorageAvailable();
		Log.d(TAG, "externalAvailable: " + externalAvailable);
		// getExternalCacheDirs needs API 19. Among the directories that exist, the one with the
		// most available bytes wins, so 2 GB on a card beats 500 MB on primary storage; on a tie
		// the earlier directory stays, because the test is strictly greater.
		if (Build.VERSION.SDK_INT >= 19 && externalAvailable) {
			long modMaxBytes = 0;
			for (File file : context.getExternalCacheDirs()) {
				if (file != null && file.exists()) {
					final long availableBytes = StorageUtils.getAvailableBytes(file);
					if (availableBytes > modMaxBytes) {
						modMaxBytes = availableBytes;
						result = file;
					}
				}
			}
		}
		Log.v(TAG, "selectedFile: " + result);
		if ((result == null || !result.exists()) && externalAvailable) {
			result = context.getExternalCacheDir();
		}
		if (result == null || !result.exists()) {
			result = context.getCacheDir();
		}
		return result;
	}

	/**
	 * Get a named cache directory
	 *
	 * Re-uses SharedPreferences to store cache dir
	 */
	@Nullable
	public static File getNamedCacheDir(@NonNull Context context, @NonNull String name, boolean isHideContent) {
		Log.i(TAG, "getCacheDir: " + name);
		File root = resolveRootDir(context);
		File result = new File(root, name);
		// mkdirs can fail, and the exists check below then turns the result into null.
		if (!result.exists()) {
			result.mkdirs();
			if (isHideContent) {
				StorageUtils.ensureNoMedia(result);
			}
		}
		if (result.exists()) {
			Log.v(TAG, "result: " + result.getAbsolutePath());
		}
		else {
			result = null;
			Log.w(TAG, "result: null");
		}
		return result;
	}



	// --------- implementation


	/**
	 * Whether external storage is mounted, being checked, or not removable.
	 */
	static boolean isExternalStorageAvailable() {
		final String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_CHECKING.equals(state)
				|| (!Environment.isExternalStorageRemovable());
	}


	@NonNull
	private static File resolveRootDir(@NonNull Context context) {
		if (cacheRoot == null) {
			final String str = getPrefs(context).getString("cache.file.root", null);
			if (!TextUtils.isEmpty(str)) {
				Log.v(TAG, "cache dir from preference: " + str);
				cacheRoot = new File(str);
			}
		}
		// A stored path that no longer exists is replaced by a fresh choice, and a choice is saved
		// back only if it exists.
		if (cacheRoot == null || !cacheRoot.exists()) {
			cacheRoot = CacheDirs.getBestCacheDir(context);
			if (cacheRoot != null && cacheRoot.exists()) {
				getPrefs(context).edit().putString("cache.file.root", cacheRoot.getAbsolutePath()).apply();
			}
		}
		if (cacheRoot == null || !cacheRoot.exists()) {
			// This last fallback under internal files is neither created here nor saved to
			// preferences.
			cacheRoot = new File(context.getFilesDir(), "cache");
		}
		return cacheRoot;
	}

	private static SharedPreferences getPrefs(@NonNull Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(
					context.getPackageName() + "." + CacheDirs.class.getSimpleName() + ".1",
					Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
