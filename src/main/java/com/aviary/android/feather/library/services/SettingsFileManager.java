/*
 * Keeps a map of string settings in memory and stores it as key=value lines in a file inside a
 * hidden folder on external storage. reload opens the file through the nested access class, takes
 * an exclusive file lock with bounded retries, and parses the lines into a concurrent map. The
 * getters and putters then work only on that in-memory map: they return defaults or do nothing
 * until it is loaded. flush writes the map back under the file lock, closes the file and drops the
 * map. Non-persistent files are emptied on open once their last modification is more than a day
 * old.
 */
package com.aviary.android.feather.library.services;

import android.content.Context;
import android.os.Environment;

import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.common.log.LoggerFactory;
import com.aviary.android.feather.common.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SettingsFileManager class.
 * Manage persistent settings using the external storage.
 * Access to the underlying file is synchronized on an internal lock.
 * reload and flush throw if called by a non ui-thread.
 */
public class SettingsFileManager {

    /** The Constant logger. */
    private static final LoggerFactory.Logger logger = LoggerFactory.getLogger( "settings-file-manager", LoggerFactory.LoggerType.ConsoleLoggerType );

    /**
     * Sentinel meaning the file never expires. open enables age-based truncation only for a
     * max_age greater than this, so any non-negative age turns it on.
     */
    private static final long INVALID_AGE = -1;

    /** The Constant FILE_MAX_AGE. */
    private static final long FILE_MAX_AGE = 24 * 60 * 60 * 1000;

    /** The safe lock. */
    private final Object safeLock = new Object();

    /** The file. */
    private SettingsFileAccess file;

    /** The filename. */
    private final String filename;

    /** The persistent. */
    private final boolean persistent;

    /** The dirname. */
    private static final String dirname = ".com.aviary.android.feather";

    /** The settings. */
    private Map<String, String> settings;

    /**
     * Prefix of the form "[filename] ", put in front of every log message from this instance.
     */
    private String log_tag;

    /**
     * Instantiates a new settings file manager.
     * 
     * @param context the context
     * @param filename the filename
     * @param persistent the persistent
     */
    public SettingsFileManager( Context context, String filename, boolean persistent ) {
        this.filename = filename;
        this.persistent = persistent;
        this.log_tag = "[" + filename + "] ";
        // Runs under the same thread requirement as a later reload. If the file cannot be opened,
        // settings stays null and loaded() reports false.
        reload( context );
    }

    /**
     * Loaded.
     * 
     * @return true, if successful
     */
    public boolean loaded() {
        // False before the first successful reload, after flush or close, and after opening or
        // locking failed, because load returns null on those paths.
        return settings != null;
    }

    /**
     * Reload.
     * 
     * @param context the context
     */
    public void reload( Context context ) {
        logger.info( this.log_tag + "reload" );
        SystemUtils.throwIfNonUiThread( context );
        synchronized ( safeLock ) {
            // The access object is created on the first successful reload, and again once flush
            // or close has closed it; otherwise it is kept for later calls.
            if ( file == null || file.mFile == null ) {
                try {
                    // Persistent files pass INVALID_AGE so they never expire. Others pass
                    // FILE_MAX_AGE, which is 24*60*60*1000 = 86,400,000 ms, one day when compared
                    // against currentTimeMillis.
                    file = new SettingsFileAccess( filename, persistent ? INVALID_AGE : FILE_MAX_AGE );
                } catch ( Exception e ) {
                    // Open failures, such as missing external storage or file errors, are only
                    // printed and leave settings as they were.
                    e.printStackTrace();
                    return;
                }
            }
            if ( file != null ) {
                // Replaces the whole in-memory map, so values put since the last flush are
                // discarded.
                settings = file.load();
            }
        }
    }

    /**
     * Prints the map.
     * 
     * @param map the map
     */
    private static void printMap( Map<String, String> map ) {
        // Logs every entry as "key = value"; a null map logs nothing.
        if ( map != null ) {
            for ( String key : map.keySet() ) {
                logger.log( key + " = " + map.get( key ) );
            }
        }
    }

    /**
     * Gets the value.
     * 
     * @param key the key
     * @return the value
     */
    private String getValue( String key ) {
        // Returns null both when nothing is loaded and when the key is absent, so callers cannot
        // tell these apart.
        if ( settings != null ) {
            if ( settings.containsKey( key ) ) {
                return settings.get( key );
            }
        }
        return null;
    }

    /**
     * Put value.
     * 
     * @param key the key
     * @param value the value
     */
    private void putValue( String key, String value ) {
        // Writes are dropped while no map is loaded, and they reach disk only on the next flush.
        // The loaded map is a ConcurrentHashMap, so a null key or value throws
        // NullPointerException.
        if ( settings != null ) {
            settings.put( key, value );
        }
    }

    /**
     * Copies every entry into the loaded map, with the same rules as putValue: ignored when
     * nothing is loaded, and null keys or values are rejected by the ConcurrentHashMap.
     */
    public void putAll( Map<String, String> map ) {
        if ( settings != null ) {
            settings.putAll( map );
        }
    }

    /**
     * Gets the string.
     * 
     * @param key the key
     * @param defValue the def value
     * @return the string
     */
    public String getString( String key, String defValue ) {
        String value = getValue( key );
        // The loaded map never holds null values, so the default applies only when no map is
        // loaded or the key is absent.
        if ( null == value ) value = defValue;
        return value;
    }

    /**
     * Contains key.
     * 
     * @param key the key
     * @return true, if successful
     */
    public boolean containsKey( String key ) {
        if ( settings != null ) return settings.containsKey( key );
        return false;
    }

    /**
     * Gets the long.
     * 
     * @param key the key
     * @return the long
     */
    public long getLong( String key ) {
        String value = getValue( key );
        // A missing key, no loaded map and an empty string all read as 0. Any other non-numeric
        // text, e.g. "12a", makes Long.parseLong throw NumberFormatException.
        if ( value == null || "".equals( value ) ) return 0;
        return Long.parseLong( value );
    }

    /**
     * Put string.
     * 
     * @param key the key
     * @param value the value
     */
    public void putString( String key, String value ) {
        putValue( key, value );
    }

    /**
     * Put long.
     * 
     * @param key the key
     * @param value the value
     */
    public void putLong( String key, long value ) {
        // Stored as decimal text, e.g. -5 becomes "-5", which getLong parses back.
        putValue( key, String.valueOf( value ) );
    }

    /**
     * Removes the.
     * 
     * @param key the key
     */
    public void remove( String key ) {
        if ( settings != null ) {
            // Only logged and applied while a map is loaded; the file changes only on the next
            // flush.
            logger.info( this.log_tag + "remove: " + key );
            settings.remove( key );
        }
    }

    /**
     * Removes the all.
     */
    public void removeAll() {
        if ( settings != null ) {
            // Empties the map in memory. A following flush then truncates the file to zero
            // entries.
            settings.clear();
        }
    }

    /**
     * Flush.
     * 
     * @param context the context
     */
    public void flush( Context context ) {
        logger.info( this.log_tag + "flush" );
        SystemUtils.throwIfNonUiThread( context );
        synchronized ( safeLock ) {
            if ( file != null ) {
                if ( settings != null ) {
                    // Replaces the file contents with the whole map. When nothing is loaded, the
                    // save is skipped but the file is still closed.
                    file.save( settings );
                }
                file.close();
            }
            // Once the map is dropped, every getter returns defaults and every put is ignored
            // until the next successful reload.
            settings = null;
        }
    }

    /**
     * Release.
     */
    public void close() {
        // Releases the file without saving, so changes since the last flush are lost.
        synchronized ( safeLock ) {
            if ( file != null ) {
                file.close();
            }
            settings = null;
        }
    }

    /**
     * The Class SettingsFileAccess.
     */
    static class SettingsFileAccess {

        /** The Constant keySeparator. */
        private static final String keySeparator = "=";

        /** The Constant newLine. */
        private static final String newLine = "\n";

        /** The Constant RETRY_DELAY. */
        private static final int RETRY_DELAY = 100;

        /** The Constant MAX_TRY_COUNT. */
        private static final int MAX_TRY_COUNT = 20;

        /** The m file. */
        private RandomAccessFile mFile;

        /** The filename. */
        private final String filename;

        /** The max_age. */
        private final long max_age;

        /**
         * Prefix "[filename] " for this accessor's log messages.
         */
        private String log_tag;

        /**
         * Instantiates a new access.
         * 
         * @param filename the filename
         * @param max_age the max_age
         * @throws IOException Signals that an I/O exception has occurred.
         */
        public SettingsFileAccess( String filename, long max_age ) throws IOException {
            this.filename = filename;
            this.max_age = max_age;
            this.log_tag = "[" + filename + "] ";
            // The file is opened, and possibly truncated, as soon as the object is built; failures
            // reach the caller as IOException.
            mFile = open();
        }

        /**
         * Open the {@link RandomAccessFile}
         * 
         * @return the random access file
         * @throws IOException Signals that an I/O exception has occurred.
         */
        private RandomAccessFile open() throws IOException {
            if ( !getExternalStorageAvailable() ) throw new IOException( "External storage not available" );

            File root = Environment.getExternalStorageDirectory();
            // The path is the external storage root, then the hidden dirname folder, then
            // filename.
            File file = new File( root, dirname + File.separatorChar + filename );

            // A missing file is created, together with the hidden folder when that is not yet a
            // directory.
            if ( !file.exists() ) {
                File destFolder = new File( root, dirname );
                if ( !destFolder.isDirectory() ) destFolder.mkdirs();
                logger.log( this.log_tag + "destFolder exists: " + destFolder.isDirectory() );
                file = new File( destFolder, filename );
                file.createNewFile();
            }

            // Mode "rwd" writes every change to the file content synchronously to the storage
            // device, so each save reaches storage before write returns.
            RandomAccessFile raf = new RandomAccessFile( file, "rwd" );
            boolean truncate = false;
            long mtime = file.lastModified();

            // Example: with max_age 86,400,000 ms and a file last modified 25 hours ago, the
            // difference of 90,000,000 ms exceeds the limit and the file is emptied. With -1 the
            // check is skipped.
            if ( max_age > INVALID_AGE ) {
                if ( System.currentTimeMillis() - mtime > max_age ) truncate = true;
            } else {
                logger.log( this.log_tag + "never expires" );
            }
            if ( truncate ) {
                logger.log( this.log_tag + "truncate. too old" );
                // Emptying an expired file makes the next load return an empty map instead of old
                // settings.
                raf.setLength( 0 );
            }
            return raf;
        }

        /**
         * Load.
         * 
         * @return the map
         */
        public Map<String, String> load() {
            // Starts the lock-retry recursion at attempt 0.
            if ( mFile != null ) return load( 0 );
            return null;
        }

        /**
         * Close.
         */
        public void close() {
            logger.info( this.log_tag + "close" );
            if ( mFile != null ) {
                // Closing the channel taken from the RandomAccessFile also closes the file.
                // Setting mFile to null makes later load and save calls return without touching
                // the file.
                FileChannel fs = mFile.getChannel();
                IOUtils.closeSilently( fs );
                mFile = null;
            }
        }

        /**
         * Save.
         * 
         * @param ops the ops
         */
        public void save( Map<String, String> ops ) {
            if ( mFile != null ) {
                save( 0, ops );
            }
        }

        /**
         * Load.
         * 
         * @param tryCount the try count
         * @return the map
         */
        private Map<String, String> load( int tryCount ) {
            logger.info( this.log_tag + "load. try: " + tryCount );
            if ( mFile == null ) {
                logger.error( this.log_tag + "file is closed" );
                return null;
            }

            FileChannel fs = mFile.getChannel();

            // Attempts 0 through 20 may each fail and sleep 100 ms, about 2.1 s in all. The 22nd
            // call closes the channel and returns null.
            if ( tryCount > MAX_TRY_COUNT ) {
                IOUtils.closeSilently( fs );
                return null;
            }

            FileLock lock = null;
            // A ConcurrentHashMap lets callers read and write the settings from several threads
            // without the file lock.
            Map<String, String> settings = new ConcurrentHashMap<String, String>();

            // Try to get the output file lock
            try {
                // Requests an exclusive lock over the whole file. tryLock returns null at once if
                // another process holds it. If this JVM already holds an overlapping lock, it
                // throws OverlappingFileLockException, which is caught here and also leads to a
                // retry.
                lock = fs.tryLock( 0, Long.MAX_VALUE, false );
            } catch ( Exception e ) {
                logger.error( e.getMessage() );
            }

            if ( null == lock ) {
                SystemUtils.trySleep( RETRY_DELAY );
                // Retries by recursion: each level builds a new map, and the deepest level's
                // result is returned.
                settings = load( tryCount + 1 );
            } else {
                try {
                    // Rewinds to the start, because an earlier read or save may have left the
                    // channel position at the end.
                    fs.position( 0 );
                } catch ( IOException e1 ) {
                    e1.printStackTrace();
                }

                try {
                    Scanner scanner = new Scanner( fs );
                    while ( scanner.hasNextLine() ) {
                        // Splits on '='. Lines without '=' or with more than one are skipped, e.g.
                        // "a=b=c" gives three parts. A line with an empty value is also skipped,
                        // because split drops trailing empty strings: "a=" gives one part.
                        String[] parts = scanner.nextLine().split( "\\" + keySeparator );
                        if ( parts != null && parts.length == 2 ) {
                            String key = parts[0];
                            String value = parts[1];

                            // Whitespace around keys and values is trimmed, so " a = b " loads as
                            // key "a" with value "b".
                            settings.put( key.trim(), value.trim() );
                        }
                    }
                } catch ( Exception e ) {

                } finally {
                    try {
                        // The lock is released on every path. If parsing fails partway, the
                        // entries read so far are kept.
                        lock.release();
                    } catch ( Exception e1 ) {}
                }

                if ( LoggerFactory.LOG_ENABLED ) {
                    printMap( settings );
                }
            }
            return settings;
        }

        /**
         * Save.
         * 
         * @param tryCount the try count
         * @param settings the settings
         */
        private void save( int tryCount, Map<String, String> settings ) {

            logger.info( this.log_tag + "save. try: " + tryCount );
            if ( mFile == null ) {
                logger.error( "file is closed" );
                return;
            }

            FileChannel fs = mFile.getChannel();

            // Same retry limit as load: after 21 failed lock attempts the channel is closed and
            // nothing is written.
            if ( tryCount > MAX_TRY_COUNT ) {
                IOUtils.closeSilently( fs );
                return;
            }

            FileLock lock = null;

            // Try to get the output file lock
            try {
                // Same exclusive whole-file lock as load, so a reader never sees a half-written
                // file.
                lock = fs.tryLock( 0, Long.MAX_VALUE, false );
            } catch ( Exception e ) {
                logger.error( e.getMessage() );
            }

            if ( null == lock ) {
                SystemUtils.trySleep( RETRY_DELAY );
                save( tryCount + 1, settings );
            } else {
                try {
                    // Emptied and rewound before writing, so removed keys disappear and no old
                    // bytes remain past the new end.
                    fs.truncate( 0 );
                    fs.position( 0 );
                    if ( LoggerFactory.LOG_ENABLED ) {
                        printMap( settings );
                    }

                    Set<String> keys = settings.keySet();

                    for ( String key : keys ) {
                        // One key=value line per entry. A key or value containing '=' or a line
                        // break would not load back the same way.
                        String line = key + keySeparator + settings.get( key ) + newLine;
                        // getBytes uses the platform default charset, the same one Scanner uses
                        // when load reads the channel.
                        ByteBuffer data = ByteBuffer.wrap( line.getBytes() );
                        // FileChannel.write may write only part of the buffer, so it loops until
                        // every byte is written.
                        while ( data.hasRemaining() ) {
                            fs.write( data );
                        }
                    }

                } catch ( IOException e ) {
                    e.printStackTrace();
                } finally {
                    try {
                        lock.release();
                    } catch ( IOException e ) {}
                }
            }
        }

        /**
         * Gets the external storage available.
         * 
         * @return the external storage available
         */
        private boolean getExternalStorageAvailable() {
            boolean mExternalStorageAvailable = false;
            String state = Environment.getExternalStorageState();

            // Both MEDIA_CHECKING and MEDIA_MOUNTED count as available. Every other state, such as
            // read-only, removed or unmounted, makes open throw IOException.
            if ( Environment.MEDIA_CHECKING.equals( state ) ) {
                mExternalStorageAvailable = true;
            } else if ( Environment.MEDIA_MOUNTED.equals( state ) ) {
                mExternalStorageAvailable = true;
            } else {
                mExternalStorageAvailable = false;
            }

            return mExternalStorageAvailable;
        }
    }
}
