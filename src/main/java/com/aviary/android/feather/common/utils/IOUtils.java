package com.aviary.android.feather.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * File helpers of the older screens.
 */
public final class IOUtils {

	private IOUtils() {}

	/** Writes the text to the file, replacing what it held. */
	public static void saveFile( File file, String text ) throws IOException {
		FileOutputStream out = new FileOutputStream( file );
		try {
			out.write( text.getBytes( "UTF-8" ) );
		} finally {
			closeSilently( out );
		}
	}

	/** Copies the rest of the stream into the output. */
	public static void copyFile( InputStream in, OutputStream out ) throws IOException {
		byte[] buffer = new byte[8192];
		for ( int count; ( count = in.read( buffer ) ) != -1; ) {
			out.write( buffer, 0, count );
		}
	}

	/** Copies the rest of the stream into the buffer, as far as the buffer has room. */
	public static void copyFile( InputStream in, ByteBuffer out ) throws IOException {
		byte[] buffer = new byte[8192];
		for ( int count; out.hasRemaining() && ( count = in.read( buffer, 0, Math.min( buffer.length, out.remaining() ) ) ) != -1; ) {
			out.put( buffer, 0, count );
		}
	}

	/** Closes a stream, cursor or cache, ignoring null and errors. */
	public static void closeSilently( Closeable closeable ) {
		if ( closeable == null ) return;
		try {
			closeable.close();
		} catch ( Throwable t ) {
			// nothing to do
		}
	}
}
