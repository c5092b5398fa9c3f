/*
 * Adapts a DiskLruImageCache to Picasso's Cache interface, mapping each call to one cache call.
 * Writes are handed to the delegate's executor when one accepts them and run on the calling thread
 * otherwise. Reads, size queries, clearing and close all run on the caller's thread.
 */
package com.aviary.android.feather.app;

import android.graphics.Bitmap;

import com.aviary.android.feather.ActivityDelegate;

import it.sephiroth.android.library.disklruimagecache.DiskLruImageCache;
import it.sephiroth.android.library.picasso.Cache;

import java.io.Closeable;

/**
 * The grid's thumbnail cache on disk, as Picasso's second-level cache; writes run on the host's executor.
 */
public class DiskCacheWrapper implements Cache, Closeable {

	private final ActivityDelegate delegate;
	private final DiskLruImageCache cache;

	public DiskCacheWrapper( ActivityDelegate delegate, DiskLruImageCache cache ) {
		this.delegate = delegate;
		this.cache = cache;
	}

	@Override
	public Bitmap get( String key ) {
		return cache.getBitmap( key );
	}

	@Override
	public void set( final String key, final Bitmap bitmap ) {
		Runnable put = new Runnable() {
			@Override
			public void run() {
				cache.put( key, bitmap );
			}
		};
		// A null delegate, or a submitOnExecutor that returns null, makes the put run
		// synchronously here, so the bitmap is still stored.
		if ( delegate == null || delegate.submitOnExecutor( put ) == null ) put.run();
	}

	@Override
	public int size() {
		return (int) cache.size();
	}

	@Override
	public int maxSize() {
		return (int) cache.getMaxSize();
	}

	@Override
	public void clear() {
		cache.clearCache();
	}

	@Override
	public void clearKeyUri( String keyPrefix ) {
		cache.remove( keyPrefix );
	}

	@Override
	public void close() {
		cache.close();
	}
}
