/*
 * Holds at most one Stream, keyed by the Uri it was stored under, so a screen opened with that Uri
 * can take it without reloading; each entry expires 20 seconds after putStream.
 */
package com.adobe.creativesdk.aviary_streams;

import android.net.Uri;

import com.adobe.creativesdk.aviary_streams.model.Stream;

import java.lang.ref.SoftReference;

public class StreamCache {

    static StreamCache instance = new StreamCache();

    /**
     * Soft reference, so the stream can be reclaimed under memory pressure and getStream may
     * return null before the entry expires.
     */
    SoftReference<Stream> streamRef;
    Uri uri;
    long timestamp;

    private StreamCache() {}


    public static StreamCache getInstance() {
        return instance;
    }

    public Stream getStream(Uri uri) {
        synchronized (this) {
            if (null != uri && null != this.uri) {
                if(!this.uri.equals(uri))
                    return null;

                Stream stream = null;
                if (null != streamRef) {
                    stream = streamRef.get();

                    // cached streams expire after 20 seconds
                    if(System.currentTimeMillis() - timestamp >= 20000) {
                        // For an entry stored at 0 ms, a read at 19999 ms returns the stream,
                        // while a read at 20000 ms clears the entry and returns null.
                        streamRef = null;
                        this.uri = null;
                        stream = null;
                    }
                }
                return stream;
            }
            return null;
        }
    }

    public void putStream(Stream stream, Uri uri) {
        synchronized (this) {
            this.streamRef = new SoftReference<Stream>(stream);
            this.timestamp = System.currentTimeMillis();
            this.uri = uri;
        }
    }
}
