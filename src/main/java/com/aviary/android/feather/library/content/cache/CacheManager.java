/*
 * Opens one BlobCache per type under the app's cache folder and hands the same one to every
 * caller until it is closed. Closing without saving empties it.
 */
package com.aviary.android.feather.library.content.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public final class CacheManager {

	public enum Type {
		File, Image
	}

	private static final Map<Type, BlobCache> caches = new EnumMap<Type, BlobCache>( Type.class );

	private CacheManager() {}

	/** The cache of the type, or null when its folder can't be used. */
	public static synchronized BlobCache getCache( Context context, Type type, long maxAge, int maxEntries, int maxBytes, int version ) {
		BlobCache cache = caches.get( type );
		if ( null == cache ) {
			try {
				cache = new BlobCache( new File( context.getCacheDir(), "blobcache-" + type.name().toLowerCase() ), maxAge, maxEntries,
						maxBytes, version );
				caches.put( type, cache );
			} catch ( IOException e ) {
				Log.e( "CacheManager", "cannot open the " + type + " cache", e );
			}
		}
		return cache;
	}

	public static synchronized void close( Context context, Type type, boolean save ) {
		BlobCache cache = caches.remove( type );
		if ( null != cache && !save ) {
			cache.deleteFiles();
		}
	}
}
