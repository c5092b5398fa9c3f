/*
 * Stand-in for the disklrumulticache library (not served by a registry): a size-bounded disk
 * cache of byte entries in one directory, one file per key, the least recently used files
 * removed first once the total passes the maximum size.
 */
package it.sephiroth.android.library.disklrumulticache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskLruMultiCache
{
	private final File directory;
	private final long maxSize;

	public DiskLruMultiCache( File directory, long maxSize ) throws IOException
	{
		if ( !directory.isDirectory() && !directory.mkdirs() )
		{
			throw new IOException( "cannot create " + directory );
		}
		this.directory = directory;
		this.maxSize = maxSize;
	}

	private File fileFor( String key )
	{
		try
		{
			StringBuilder name = new StringBuilder();
			for ( byte b : MessageDigest.getInstance( "SHA-1" ).digest( key.getBytes( StandardCharsets.UTF_8 ) ) )
			{
				name.append( String.format( "%02x", b ) );
			}
			return new File( directory, name + ".entry" );
		}
		catch ( NoSuchAlgorithmException e )
		{
			throw new IllegalStateException( e );
		}
	}

	public synchronized byte[] get( String key ) throws IOException
	{
		File file = fileFor( key );
		if ( !file.isFile() )
		{
			return null;
		}
		file.setLastModified( System.currentTimeMillis() );
		return Files.readAllBytes( file.toPath() );
	}

	public synchronized void put( String key, byte[] data ) throws IOException
	{
		File file = fileFor( key );
		try ( FileOutputStream out = new FileOutputStream( file ) )
		{
			out.write( data );
		}
		file.setLastModified( System.currentTimeMillis() );
		trimToSize();
	}

	public synchronized boolean remove( String key )
	{
		return fileFor( key ).delete();
	}

	public synchronized long size()
	{
		long total = 0;
		for ( File file : entries() )
		{
			total += file.length();
		}
		return total;
	}

	public long getMaxSize()
	{
		return maxSize;
	}

	public synchronized void clear()
	{
		for ( File file : entries() )
		{
			file.delete();
		}
	}

	private File[] entries()
	{
		File[] files = directory.listFiles( ( dir, name ) -> name.endsWith( ".entry" ) );
		return files != null ? files : new File[0];
	}

	private void trimToSize()
	{
		File[] files = entries();
		Arrays.sort( files, Comparator.comparingLong( File::lastModified ) );
		long total = size();
		for ( int i = 0; i < files.length - 1 && total > maxSize; i++ )
		{
			total -= files[i].length();
			files[i].delete();
		}
	}
}
