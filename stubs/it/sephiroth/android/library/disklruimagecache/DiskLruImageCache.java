/*
 * Stand-in for the DiskLruImageCache library (not served by a registry): bitmaps stored as PNG
 * files in a folder of the app's cache dir, oldest files dropped beyond the maximum size.
 */
package it.sephiroth.android.library.disklruimagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class DiskLruImageCache {

	private final File dir;
	private final long maxSize;

	public DiskLruImageCache( Context context, String name, long maxSize ) throws IOException {
		this.dir = new File( context.getCacheDir(), name );
		if ( !dir.isDirectory() && !dir.mkdirs() ) throw new IOException( "cannot create " + dir );
		this.maxSize = maxSize;
	}

	private File file( String key ) {
		return new File( dir, Integer.toHexString( key.hashCode() ) + ".png" );
	}

	public synchronized Bitmap getBitmap( String key ) {
		File f = file( key );
		if ( !f.isFile() ) return null;
		f.setLastModified( System.currentTimeMillis() );
		return BitmapFactory.decodeFile( f.getAbsolutePath() );
	}

	public synchronized boolean containsKey( String key ) {
		return file( key ).isFile();
	}

	public synchronized void put( String key, Bitmap bitmap ) {
		try {
			OutputStream out = new FileOutputStream( file( key ) );
			try {
				bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
			} finally {
				out.close();
			}
		} catch ( IOException e ) {
			return;
		}
		trim();
	}

	public synchronized void remove( String key ) {
		file( key ).delete();
	}

	public synchronized long size() {
		long size = 0;
		File[] files = dir.listFiles();
		if ( files != null ) for ( File f : files ) size += f.length();
		return size;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public synchronized void clearCache() {
		File[] files = dir.listFiles();
		if ( files != null ) for ( File f : files ) f.delete();
	}

	public void close() {}

	private void trim() {
		File[] files = dir.listFiles();
		if ( files == null ) return;
		Arrays.sort( files, new Comparator<File>() {
			@Override
			public int compare( File a, File b ) {
				return Long.compare( a.lastModified(), b.lastModified() );
			}
		} );
		long size = size();
		for ( int i = 0; size > maxSize && i < files.length; i++ ) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
