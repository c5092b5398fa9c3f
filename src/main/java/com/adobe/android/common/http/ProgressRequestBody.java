/*
 * OkHttp request body that streams a file and, after each chunk, tells a listener how many bytes
 * have been written so far and how long the file is.
 */
package com.adobe.android.common.http;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A RequestBody which reports
 * progress as the file is uploaded in chunks.
 */

public class ProgressRequestBody extends RequestBody
{
	private final String contentType;
	private final ProgressListener listener;
	private Source source;
	private final File file;
	private long totalBytes;

	public ProgressRequestBody(File file, String mimeType, ProgressListener listener)
	{
		this.file = file;
		contentType = mimeType;
		this.listener = listener;
		// contentLength reports the length read here, when the body is constructed.
		this.totalBytes = file.length();
	}

	@Override
	public long contentLength() {
		return totalBytes;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		long written = 0;
		source = Okio.source(file);

		try {
			long read;
			// Reads up to 2048 bytes per step into the sink's buffer; if a 5000-byte file comes
			// back in full chunks, the listener gets 2048, 4096 and then 5000.
			while ((read = source.read(sink.buffer(), 2048)) != -1) {
				written += read;

				sink.flush();
				listener.onProgress(written, totalBytes);
			}
		} finally {
			// The source is closed after the loop, even if the loop throws.
			Util.closeQuietly(source);
		}
	}

	@Override
	public MediaType contentType() {
		return MediaType.parse(contentType);
	}

	public interface ProgressListener {
		void onProgress(long progress, long total);
	}
}
