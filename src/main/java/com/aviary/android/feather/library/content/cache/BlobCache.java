/*
 * A small file cache of byte blobs indexed by a 64-bit key: one file per entry in its folder.
 * Entries older than the maximum age read as misses and are deleted; an insert past the maximum
 * count or size drops the oldest entries first. A folder written with another version is emptied
 * when the cache opens.
 */
package com.aviary.android.feather.library.content.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class BlobCache {

	private static final String VERSION_FILE = "version";
	private static final String SUFFIX = ".blob";

	private final File directory;
	private final long maxAge;
	private final int maxEntries;
	private final long maxBytes;

	public BlobCache( File directory, long maxAge, int maxEntries, long maxBytes, int version ) throws IOException {
		this.directory = directory;
		this.maxAge = maxAge;
		this.maxEntries = maxEntries;
		this.maxBytes = maxBytes;
		if ( !directory.isDirectory() && !directory.mkdirs() ) {
			throw new IOException( "cannot create " + directory );
		}
		File versionFile = new File( directory, VERSION_FILE );
		String written = versionFile.isFile() ? new String( Files.readAllBytes( versionFile.toPath() ), "UTF-8" ) : null;
		if ( !String.valueOf( version ).equals( written ) ) {
			deleteFiles();
			Files.write( versionFile.toPath(), String.valueOf( version ).getBytes( "UTF-8" ) );
		}
	}

	private File fileFor( long key ) {
		return new File( directory, Long.toHexString( key ) + SUFFIX );
	}

	public synchronized byte[] lookup( long key ) throws IOException {
		File file = fileFor( key );
		if ( !file.isFile() ) {
			return null;
		}
		if ( System.currentTimeMillis() - file.lastModified() > maxAge ) {
			file.delete();
			return null;
		}
		return Files.readAllBytes( file.toPath() );
	}

	public synchronized void insert( long key, byte[] data ) throws IOException {
		if ( data.length > maxBytes ) {
			throw new IOException( "blob of " + data.length + " bytes is larger than the cache" );
		}
		try ( FileOutputStream out = new FileOutputStream( fileFor( key ) ) ) {
			out.write( data );
		}
		trim();
	}

	/** Empties the cache folder. */
	public synchronized void deleteFiles() {
		for ( File file : entries() ) {
			file.delete();
		}
	}

	private void trim() {
		File[] files = entries();
		Arrays.sort( files, Comparator.comparingLong( File::lastModified ) );
		long total = 0;
		for ( File file : files ) {
			total += file.length();
		}
		for ( int i = 0, count = files.length; i < files.length && ( count > maxEntries || total > maxBytes ); i++, count-- ) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private File[] entries() {
		File[] files = directory.listFiles( ( dir, name ) -> name.endsWith( SUFFIX ) );
		return files == null ? new File[0] : files;
	}
}
