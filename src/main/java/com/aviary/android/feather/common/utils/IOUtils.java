package com.aviary.android.feather.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
