/*
 * Streams an HTTP response body into a file, and lets only one thread at a time write to a given
 * path. A static map keyed by file path holds one AtomicInteger per path. It is created on first
 * use and removed when its count drops back to zero, and threads lock on it to take turns for that
 * path. Data goes to a ".part" file next to the target and is renamed onto it only after the whole
 * body has been read without interruption. A failure returns null and appends a reason to respMsg;
 * a download or a cached hit returns the target file.
 */
package com.adobe.creativesdk.typekit;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class FileDownloader {

    private static final String logTag = FileDownloader.class.getSimpleName();
    // guards updates to inFlightCounts
    private static final Object cacheLock = new Object();
    /**
     * Maps a file path to the number of threads now inside downloadFile for it; the same
     * AtomicInteger is the lock for that path.
     */
    private static ConcurrentHashMap<String, AtomicInteger> inFlightCounts = new ConcurrentHashMap<>();

    public static File downloadFile(HttpURLConnection connection, File file, boolean checkExistingFile, StringBuilder respMsg) {
        final String filePath;
        AtomicInteger concurrentDownloads = null;
        InputStream ip = null;
        OutputStream op = null;
        Thread thisThread = Thread.currentThread();
        File result = file;

        if( file == null ) {
            AdobeLogger.log( Level.ERROR, logTag, "invalid args.");
            return null;
        }

        filePath = file.getPath();
        // written beside the file and renamed into place, so readers never see a half-written file
        final File part = new File(filePath + ".part");
        // The lookup and the increment happen together under cacheLock, and the decrement and
        // removal in finally take the same lock. So a counter another thread has just fetched
        // cannot be removed before it is incremented.
        synchronized (cacheLock) {
            if( inFlightCounts.containsKey(filePath) ) {
                concurrentDownloads = inFlightCounts.get(filePath);
            }
            else {
                inFlightCounts.putIfAbsent(filePath, new AtomicInteger(0));
                concurrentDownloads = inFlightCounts.get(filePath);
            }
            concurrentDownloads.incrementAndGet();
        }

        // don't allow more than one thread writing to the same file
        synchronized(concurrentDownloads) {
            try {
                // Example: two threads ask for the same path with this flag set. The second waits
                // on the lock until the first has renamed its part file, then finds a non-empty
                // file and returns it without connecting.
                if (checkExistingFile) {
                    boolean fileExists = false;
                    long length = 100;
                    if (file.exists()) {
                        length = file.length();
                        // A zero-length file counts as missing and is downloaded again.
                        if (length > 0) {
                            if (AdobeTypekitManager.debugLogging)
                                AdobeLogger.log(Level.DEBUG, logTag, "exists " + file);
                            fileExists = true;
                        }
                    }
                    if (fileExists) {
                        return file;
                    }
                }

                AdobeLogger.log(Level.DEBUG, logTag, "connect..." + connection.getURL());
                // attempts to connect...
                connection.connect();

                // Only 200 counts as success; any other status, including other 2xx codes, takes
                // the error branch.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    ip = connection.getInputStream();
                    op = new BufferedOutputStream(new FileOutputStream(part), 8192);

                    byte[] buffer = new byte[8192];
                    int numRead = 0;
                    // The interrupt flag is checked before each 8192-byte read, so a cancelled
                    // download stops between chunks.
                    while (!thisThread.isInterrupted()) {
                        numRead = ip.read(buffer);
                        if (numRead == -1) {
                            break;
                        }
                        op.write(buffer, 0, numRead);
                    }
                    // An interrupted copy returns null and leaves the target file untouched; the
                    // part file is deleted in finally.
                    if( thisThread.isInterrupted() ) {
                        respMsg.append("Interrupted");
                        result = null;
                    } else {
                        // Closing flushes the buffered stream before the rename, so the renamed
                        // file holds the whole body.
                        op.close();
                        // A failed rename becomes an exception, so the catch block deletes the
                        // part file and reports failure.
                        if (!part.renameTo(file)) {
                            throw new java.io.IOException("rename failed " + file);
                        }
                    }
                } else {
                    // The server's error body is appended to respMsg, which DownloadTask passes on
                    // as the error message.
                    InputStream errStream = connection.getErrorStream();
                    final String errMsg = IOUtils.toString(errStream);
                    respMsg.append(errMsg);
                    AdobeLogger.log(Level.ERROR, logTag, "url " + connection.getURL().toString() +
                            " Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage() + " " + errMsg);
                    IOUtils.closeQuietly(errStream);
                    result = null;
                }
            }
            catch (Exception e) {
                AdobeLogger.log(Level.WARN, logTag, e.toString());
                respMsg.append(e.toString());
                // op is non-null only once the part file has been opened, so no file is deleted
                // when the failure came earlier.
                if (op != null) {
                    AdobeLogger.log(Level.WARN, logTag, "delete " + part.getPath());
                    if (!part.delete()) {
                        AdobeLogger.log(Level.ERROR, logTag, "o/p file deletion FAILed.");
                    }
                }
                result = null;
            }
            finally {
                // isInterrupted does not clear the flag, so the cancellation seen in the copy loop
                // is still visible here.
                if( thisThread.isInterrupted() ) {
                    if( op != null ) {
                        AdobeLogger.log(Level.WARN, logTag, "delete " + part.getPath());
                        if (!part.delete()) {
                            AdobeLogger.log(Level.ERROR, logTag, "INTERRUPTED : file delete FAIL");
                        }
                    }
                }
                IOUtils.closeQuietly(op);
                IOUtils.closeQuietly(ip);
                IOUtils.close(connection);
                synchronized (cacheLock) {
                    // When the count drops to zero no thread is using the path, so its entry is
                    // removed and the map does not grow with finished paths.
                    int outstanding = concurrentDownloads.decrementAndGet();
                    if (0 == outstanding) {
                        inFlightCounts.remove(filePath);
                    }
                }
            }
        }

        return result;
    }

}
