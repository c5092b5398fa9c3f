/*
 * Stores raw bytes in a file-type blob cache. Each entry is keyed by a 64-bit CRC of the URI plus
 * "+0", and its blob begins with those same key bytes so that a lookup can confirm the match.
 * Reads go through readFileData, which both readStream overloads wrap; writes go through
 * writeStream or writeBytes. SimpleCachedHttpUrlConnection joins these paths: it tries the cache
 * first, otherwise downloads over HTTP, stores the body and returns it from memory. A static lock
 * serialises every lookup, insert, delete and close.
 */
package com.aviary.android.feather.library.services;

import android.util.Log;

import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.headless.utils.StringUtils;
import com.aviary.android.feather.library.content.cache.BlobCache;
import com.aviary.android.feather.library.content.cache.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class FileCacheService extends BaseContextService {

	private static final String LOG_TAG = "file-cache-service";

	/**
	 * Static, so cache calls from every instance of this service share one lock, not just calls on
	 * this instance's mCache.
	 */
	private static final Object mCacheLock = new Object();

	private static final int CACHE_MAX_BYTES = 10 * 1024 * 1024;
	private static final int CACHE_MAX_ENTRIES = 100;
	/**
	 * Null after close; reads then return null and writes log a warning and do nothing.
	 */
	private BlobCache mCache;

	public FileCacheService( IAviaryController context ) {
		// The cache is capped at 100 entries and 10 MiB and is opened with
		// ImageCacheService.IMAGE_CACHE_VERSION as its version.
		super( context );
		// entries expire after 3 days
		mCache = CacheManager.getCache( context.getBaseContext(), CacheManager.Type.File, 259200000L, CACHE_MAX_ENTRIES,
				CACHE_MAX_BYTES, ImageCacheService.IMAGE_CACHE_VERSION );
	}

	public void deleteCache() {
		synchronized ( mCacheLock ) {
			mCache.deleteFiles();
		}
	}

	public void close( boolean save ) {
		synchronized ( mCacheLock ) {
			if ( null != mCache && getContext() != null ) {
				// The cache is closed only while a context is still reachable, but the reference
				// below is cleared either way.
				CacheManager.close( getContext().getBaseContext(), CacheManager.Type.File, save );
			}
			mCache = null;
		}
	}

	public ImageCacheService.FileData readFileData( final String uri ) {
		if ( mCache == null ) {
			Log.w( LOG_TAG, "readFileData. cache is not enabled" );
			return null;
		}

		ImageCacheService.FileData result = null;
		// The CRC is only the lookup index, so two different keys could share it; the prefix check
		// below settles which one is stored.
		byte[] key = ImageCacheService.makeKey( uri, "0" );
		long crc = StringUtils.crc64Long( key );
		byte[] buffer;

		try {
			synchronized ( mCacheLock ) {
				buffer = mCache.lookup( crc );
			}

			// A blob whose CRC matches but whose leading bytes differ from the key is treated as a
			// miss. Example: a 12-byte key with a 300-byte blob gives FileData with offset 12 and
			// size 288.
			if ( buffer != null && ImageCacheService.isSameKey( key, buffer ) ) {
				result = new ImageCacheService.FileData( buffer, key.length );
			}
		} catch ( IOException e ) {
		}
		// An IOException from lookup is swallowed and reported as a miss, so callers only ever see
		// null.
		return result;
	}

	public ByteArrayInputStream readStream( final String uri ) {
		ByteArrayInputStream stream = null;
		ImageCacheService.FileData data;
		if ( ( data = readFileData( uri ) ) != null ) {
			// Wraps the cached array starting after the key prefix, so the stream yields only the
			// payload.
			stream = new ByteArrayInputStream( data.data(), data.offset(), data.size() );
		}
		return stream;
	}

	public void readStream( String uri, OutputStream stream ) throws IOException {
		ImageCacheService.FileData data;

		if ( ( data = readFileData( uri ) ) != null ) {
			// On a miss nothing is written and no exception is thrown.
			stream.write( data.data(), data.offset(), data.size() );
		}
	}

	public void writeStream( final String uri, InputStream stream ) throws IOException {
		if ( mCache == null ) {
			Log.w( LOG_TAG, "put. cache is not enabled" );
			return;
		}

		byte[] header = ImageCacheService.makeKey( uri, "0" );
		long crc = StringUtils.crc64Long( header );
		// available() on a ByteArrayInputStream is its remaining byte count, which is what
		// getInputStream passes in, so the buffer holds the key plus the whole body.
		ByteBuffer buffer = ByteBuffer.allocate( header.length + stream.available() );
		buffer.put( header );

		IOUtils.copyFile( stream, buffer );

		synchronized ( mCacheLock ) {
			try {
				// A failed insert is only printed and never rethrown, so the caller cannot tell it
				// from a successful one.
				mCache.insert( crc, buffer.array() );
			} catch ( IOException ex ) {
				ex.printStackTrace();
			}
		}

	}

	public void writeBytes( final String uri, byte[] data ) {
		if ( mCache == null ) {
			Log.w( LOG_TAG, "put. cache is not enabled" );
			return;
		}

		byte[] header = ImageCacheService.makeKey( uri, "0" );
		long crc = StringUtils.crc64Long( header );
		ByteBuffer buffer = ByteBuffer.allocate( header.length + data.length );

		buffer.put( header );
		buffer.put( data );

		synchronized ( mCacheLock ) {
			try {
				mCache.insert( crc, buffer.array() );
			} catch ( IOException ex ) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
		// Saves the cache on dispose; finalize also routes through here.
		close( true );
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Create a cached connection.
	 * 
	 * @param url
	 *           the url
	 * @return the simple cached http url connection
	 * @throws MalformedURLException
	 *            the malformed url exception
	 */
	public SimpleCachedHttpUrlConnection createConnection( String url ) throws MalformedURLException {
		return new SimpleCachedHttpUrlConnection( this, url );
	}

	public static class SimpleCachedHttpUrlConnection {

		/**
		 * Weak, so a pending connection object does not keep the service alive; getInputStream
		 * throws if the service has been collected.
		 */
		WeakReference<FileCacheService> mServiceRef;
		HttpURLConnection mUrlConnection;
		String mSpec;
		URL mUrl;

		SimpleCachedHttpUrlConnection( FileCacheService service, String url ) throws MalformedURLException {
			mServiceRef = new WeakReference<FileCacheService>( service );
			mSpec = url;
			mUrl = new URL( mSpec );
		}

		public String getUri() {
			return mSpec;
		}

		/**
		 * With useCache true, a hit returns without any network access. Otherwise the whole body
		 * is read into memory, stored in the cache if the service still exists, and returned. The
		 * body is stored even when useCache is false.
		 */
		public ByteArrayInputStream getInputStream( boolean useCache ) throws IOException {

			Log.i( LOG_TAG, "getInputStream: " + mSpec + ", using cache: " + useCache );

			FileCacheService service = mServiceRef.get();

			if ( service == null ) {
				throw new IOException( "FileCacheService is null" );
			}

			ByteArrayInputStream inputStream = null;

			if ( useCache ) {
				inputStream = service.readStream( mSpec );

				if ( inputStream != null ) {
					return inputStream;
				}
			}

			// not in cache or cache not used

			mUrlConnection = (HttpURLConnection) mUrl.openConnection();
			mUrlConnection.setDoInput( true );
			// Turns off the platform HTTP cache, so only this service's blob cache is ever
			// consulted.
			mUrlConnection.setUseCaches( false );
			mUrlConnection.setDefaultUseCaches( false );
			mUrlConnection.setConnectTimeout( 2000 );

			InputStream stream = null;

			try {
				stream = mUrlConnection.getInputStream();
			} catch ( IOException exception ) {
				mUrlConnection.disconnect();
				throw exception;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				IOUtils.copyFile( stream, out );
			} finally {
				IOUtils.closeSilently( stream );
				mUrlConnection.disconnect();
			}

			inputStream = new ByteArrayInputStream( out.toByteArray() );
			IOUtils.closeSilently( out );

			// Re-read because the service may have been collected while the download ran.
			service = mServiceRef.get();

			// put in cache
			if ( service != null ) {

				if ( inputStream.markSupported() ) {
					// Marking at the start lets reset rewind the stream after writeStream has read
					// it to the end. Example: a 500-byte body is marked at 0, copied into the
					// cache, then reset so the caller still reads all 500 bytes.
					inputStream.mark( inputStream.available() );
				}

				String TAG = LOG_TAG;
				Log.d( TAG, "write file to cache..." );
				service.writeStream( mSpec, inputStream );

				if ( inputStream.markSupported() ) {
					inputStream.reset();
				}
			}

			return inputStream;
		}

	}

}
