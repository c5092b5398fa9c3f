/*
 * Caches encoded images in an image-type blob cache under keys built from a URI and a suffix, and
 * decodes them back into bitmaps. Each blob is the key bytes followed by PNG data. A lookup finds
 * the blob by a 64-bit CRC of the key, confirms the key prefix, and returns a FileData that points
 * past it. FileCacheService reuses makeKey, isSameKey and FileData for the same layout.
 * SimpleCachedRemoteBitmap checks this cache, falls back to decoding the URL's stream, and stores
 * any decoded bitmap back as PNG.
 */
package com.aviary.android.feather.library.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.aviary.android.feather.headless.utils.StringUtils;
import com.aviary.android.feather.library.content.cache.BlobCache;
import com.aviary.android.feather.library.content.cache.CacheManager;
import com.aviary.android.feather.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.utils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * The Class ImageCacheService.
 */
public class ImageCacheService extends BaseContextService {

	/** The cache version. */
	public static final int IMAGE_CACHE_VERSION = 3;

	/** The Constant LOG_TAG. */
	private static final String LOG_TAG = "image-cache-service";

	/** The Constant LOG_ENABLED. */
	private static final boolean LOG_ENABLED = LoggerFactory.LOG_ENABLED;

	/** Locking for blob cache */
	private static final Object mCacheLock = new Object();

	/** The Constant IMAGE_CACHE_MAX_BYTES. */
	private static final int IMAGE_CACHE_MAX_BYTES = 50 * 1024 * 1024;

	/** The Constant IMAGE_CACHE_MAX_ENTRIES. */
	private static final int IMAGE_CACHE_MAX_ENTRIES = 200;

	/** The blob cache. */
	private BlobCache mCache;

	/**
	 * Instantiates a new image cache service.
	 * 
	 * @param context
	 *           the context
	 */
	public ImageCacheService( IAviaryController context ) {
		// The cache is capped at 200 entries and 50 MiB and versioned by IMAGE_CACHE_VERSION.
		super( context );

		// entries expire after 5 days
		mCache = CacheManager.getCache( context.getBaseContext(), CacheManager.Type.Image, 432000000L, IMAGE_CACHE_MAX_ENTRIES,
				IMAGE_CACHE_MAX_BYTES, IMAGE_CACHE_VERSION );
	}

	/**
	 * Delete cache.
	 */
	public void deleteCache() {
		synchronized ( mCacheLock ) {
			// Runs under the static lock, so deletion cannot overlap a lookup or insert from any
			// instance.
			mCache.deleteFiles();
		}
	}

	/**
	 * Close.
	 * 
	 * @param save
	 *           whether to save the cache
	 */
	public void close( boolean save ) {
		synchronized ( mCacheLock ) {
			if ( null != mCache && getContext() != null ) {
				CacheManager.close( getContext().getBaseContext(), CacheManager.Type.Image, save );
			}
			// Cleared even when no context remains, so every later get or put logs (when enabled)
			// and returns without touching the cache.
			mCache = null;
		}
	}

	/**
	 * Get an image from the cache
	 * 
	 * @param uri
	 *           a unique key to map this image
	 * @param options
	 *           the bitmap factory options
	 * @return the bitmap
	 */
	public Bitmap getBitmap( final String uri, BitmapFactory.Options options ) {
		// The one-argument forms use suffix "0", which gives the same key bytes that
		// FileCacheService builds for a URI, though the two services store them in separate
		// caches.
		return getBitmap( uri, "0", options );
	}

	/**
	 * Put bitmap.
	 * 
	 * @param uri
	 *           the uri
	 * @param bitmap
	 *           the bitmap
	 * @return true, if successful
	 */
	public boolean putBitmap( final String uri, Bitmap bitmap ) {
		return putBitmap( uri, "0", bitmap );
	}

	/**
	 * Put bitmap.
	 * 
	 * @param uri
	 *           the uri
	 * @param suffix
	 *           the suffix
	 * @param bitmap
	 *           the bitmap
	 * @return true, if successful
	 */
	public boolean putBitmap( final String uri, final String suffix, Bitmap bitmap ) {

		// A null or empty URI returns false without compressing anything.
		if ( uri != null && uri.length() > 0 ) {
			try {
				// Every bitmap is re-encoded as PNG at quality 100. Any throwable from compression
				// or storage gives false, but a failed insert inside putImageData is only printed,
				// so true still comes back.
				byte[] buffer = BitmapUtils.compressBitmap( bitmap, Bitmap.CompressFormat.PNG, 100 );
				putImageData( uri, suffix, buffer );
				return true;
			} catch ( Throwable t ) {
			}
		}

		return false;
	}

	/**
	 * Gets the bitmap.
	 * 
	 * @param uri
	 *           the uri
	 * @param suffix
	 *           the suffix
	 * @param options
	 *           the options
	 * @return the bitmap
	 */
	public Bitmap getBitmap( final String uri, final String suffix, BitmapFactory.Options options ) {
		Bitmap result = null;
		// A null or empty uri or suffix counts as a miss, and no lookup is made.
		if ( uri == null || uri.length() < 1 || suffix == null || suffix.length() < 1 ) {
			return null;
		}

		FileData fileData = getImageData( uri, suffix );

		if ( null != fileData ) {
			try {
				// Decodes only the bytes after the key prefix; a decode error is swallowed and
				// returns null, the same as a miss.
				result = BitmapFactory.decodeByteArray( fileData.mData, fileData.mOffset, fileData.mData.length - fileData.mOffset, options );
			} catch ( Throwable t ) {
			}
		}

		return result;
	}

	/**
	 * Gets the image data.
	 * 
	 * @param uri
	 *           the uri
	 * @param suffix
	 *           the suffix
	 * @return the image data
	 */
	public FileData getImageData( final String uri, final String suffix ) {

		if ( mCache == null ) {
			if ( LOG_ENABLED ) {
				Log.w( LOG_TAG, "getImageData. cache is not enabled" );
			}
			return null;
		}

		FileData result = null;
		byte[] key = makeKey( uri, suffix );
		// Two keys can share a CRC, so the stored prefix is compared below before the blob is
		// trusted.
		long crc = StringUtils.crc64Long( key );
		byte[] buffer;

		try {
			synchronized ( mCacheLock ) {
				buffer = mCache != null ? mCache.lookup( crc ) : null;
			}

			// Example: the key "a+0" is 3 bytes; a 103-byte blob starting with those bytes gives
			// FileData at offset 3 holding 100 bytes of image data.
			if ( buffer != null && isSameKey( key, buffer ) ) {
				result = new FileData( buffer, key.length );
			}
		} catch ( IOException e ) {
		}
		// An IOException from lookup turns into a null result, not an exception.
		return result;
	}

	/**
	 * Put image data.
	 * 
	 * @param uri
	 *           the uri
	 * @param suffix
	 *           the suffix
	 * @param data
	 *           the data
	 */
	public void putImageData( final String uri, final String suffix, byte[] data ) {

		if ( mCache == null ) {
			if ( LOG_ENABLED ) {
				Log.w( LOG_TAG, "putImageData. cache is not enabled" );
			}
			return;
		}

		byte[] header = makeKey( uri, suffix );
		long crc = StringUtils.crc64Long( header );
		// Blob layout is key then payload. With a 20-byte key and 1000 bytes of data, the entry is
		// 1020 bytes, and later reads return offset 20 and size 1000.
		ByteBuffer buffer = ByteBuffer.allocate( header.length + data.length );

		buffer.put( header );
		buffer.put( data );

		synchronized ( mCacheLock ) {
			try {
				// Insert errors are printed and dropped; the caller gets no signal.
				if ( mCache != null ) mCache.insert( crc, buffer.array() );
			} catch ( IOException ex ) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Make key.
	 * 
	 * @param uri
	 *           the uri
	 * @param suffix
	 *           the suffix
	 * @return the byte[]
	 */
	static byte[] makeKey( String uri, String suffix ) {
		// The "+" separator joins uri and suffix. A null uri throws NullPointerException here, so
		// callers check before calling.
		return StringUtils.getBytes( uri.toString() + "+" + suffix );
	}

	/**
	 * Is same key.
	 * 
	 * @param header
	 *           the header
	 * @param cached
	 *           the cached
	 * @return true, if successful
	 */
	static boolean isSameKey( byte[] header, byte[] cached ) {
		int n = header.length;
		// A blob shorter than the key cannot contain it; this also keeps the loop inside cached's
		// bounds.
		if ( cached.length < n ) return false;
		for ( int i = 0; i < n; ++i ) {
			if ( header[i] != cached[i] ) return false;
		}
		return true;
	}

	/**
	 * The Class FileData.
	 */
	public static class FileData {
		
		/**
		 * Holds the whole stored blob, key prefix included; the image bytes start at mOffset.
		 */
		@SuppressWarnings("javadoc") public
		byte[] mData;
		
		@SuppressWarnings("javadoc") public 
		int mOffset;

		/**
		 * Instantiates a new file data.
		 * 
		 * @param data
		 *           the data
		 * @param offset
		 *           the offset
		 */
		public FileData( byte[] data, int offset ) {
			mData = data;
			mOffset = offset;
		}

		/**
		 * Size.
		 * 
		 * @return the int
		 */
		int size() {
			// Payload length is the blob length minus the key length passed in as the offset.
			return mData.length - mOffset;
		}

		/**
		 * Offset.
		 * 
		 * @return the int
		 */
		int offset() {
			return mOffset;
		}

		/**
		 * Data.
		 * 
		 * @return the byte[]
		 */
		byte[] data() {
			return mData;
		}
	}

	/**
	 * Request remote bitmap.
	 * 
	 * @param spec
	 *           the url
	 * @return the simple cached remote bitmap
	 * @throws MalformedURLException
	 *            the malformed url exception
	 */

	public SimpleCachedRemoteBitmap requestRemoteBitmap( String spec ) throws MalformedURLException {
		if ( LOG_ENABLED ) {
			Log.i( LOG_TAG, "requestRemoteBitmap: " + spec );
		}
		return new SimpleCachedRemoteBitmap( this, spec );
	}

	/**
	 * A remote bitmap which is looked up in the cache first and stored there once downloaded.
	 */
	public static class SimpleCachedRemoteBitmap {
		/**
		 * Weak, so a pending request does not keep the service alive; getBitmap returns null once
		 * the service is collected.
		 */
		WeakReference<ImageCacheService> mServiceRef;
		@SuppressWarnings("unused")
		HttpURLConnection urlConnection;
		String mSpec;
		URL mUrl;
		@SuppressWarnings("unused")
		FileData fileData;

		SimpleCachedRemoteBitmap( ImageCacheService service, String spec ) throws MalformedURLException {
			mSpec = spec;
			mServiceRef = new WeakReference<ImageCacheService>( service );
			mUrl = new URL( mSpec );
		}

		public String getUri() {
			return mSpec;
		}

		/**
		 * Gets the bitmap.
		 * 
		 * @param options
		 *           the options
		 * @return the bitmap
		 * @throws IOException
		 *            Signals that an I/O exception has occurred.
		 */
		public Bitmap getBitmap( BitmapFactory.Options options ) throws IOException {
			if ( LOG_ENABLED ) {
				Log.d( LOG_TAG, "getBitmap: " + mSpec );
			}

			Bitmap result = null;

			// An empty spec is reported as an IOException before the cache or the network is
			// touched.
			if ( mSpec.length() < 1 ) {
				throw new IOException( "Invalid url" );
			}

			InputStream stream = null;
			ImageCacheService service = mServiceRef.get();
			// only if service is also available!
			if ( service == null ) {
				// Unlike the file cache connection, a collected service means null with no
				// download attempted.
				return null;
			}

			// Looks up the default "0" suffix and applies the caller's decode options to the
			// cached PNG.
			result = service.getBitmap( mSpec, options );

			if ( result != null ) {
				if ( LOG_ENABLED ) {
					Log.d( LOG_TAG, "found in cache" );
				}
			} else {
				if ( LOG_ENABLED ) {
					Log.d( LOG_TAG, mSpec + " not in cache" );
				}

				try {
					// Opening the stream rethrows network errors to the caller unchanged.
					stream = mUrl.openStream();
				} catch ( IOException exception ) {
					throw exception;
				}
				// Decodes straight from the network stream; if the data cannot be decoded, null is
				// returned and nothing is cached.
				try {
					result = BitmapFactory.decodeStream( stream, null, options );
				} finally {
					try {
						stream.close();
					} catch ( IOException e ) {
					}
				}

				if ( null != result ) {
					ImageCacheService cacheService = mServiceRef.get();

					// put in cache
					if ( cacheService != null ) {
						if ( LOG_ENABLED ) {
							Log.d( LOG_TAG, "putBitmap in cache for: " + mSpec );
						}

						// Stores a PNG re-encoding of the decoded bitmap rather than the
						// downloaded bytes, so a later hit decodes that PNG.
						cacheService.putBitmap( mSpec, result );
					}
				}

			}

			return result;
		}

	}
}
