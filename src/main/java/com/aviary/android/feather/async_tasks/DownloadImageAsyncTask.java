/*
 * Decodes an image off the main thread in two passes: a bounds-only pass reads the stored size,
 * then a real decode uses a power-of-two sample size so the longer side ends at or under maxSize.
 * onPreExecute tells the listener the load began. doInBackground leaves either the sizes or an
 * error message in fields, and onPostExecute reports them on the main thread. The listener must be
 * set before execute for it to hear the start.
 */
package com.aviary.android.feather.async_tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.aviary.android.feather.library.utils.ImageSizes;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes an image (a file path or a content/file uri) no larger than maxSize on its longer side.
 */
public class DownloadImageAsyncTask extends AsyncTask<Context, Void, Bitmap> {

	public interface OnImageDownloadListener {
		void onDownloadStart();

		void onDownloadComplete( Bitmap result, ImageSizes sizes );

		void onDownloadError( String reason );
	}

	private final Uri uri;
	private final int maxSize;
	private OnImageDownloadListener listener;
	private ImageSizes sizes;
	private String error;

	public DownloadImageAsyncTask( Uri uri, int maxSize ) {
		this.uri = uri;
		this.maxSize = maxSize;
	}

	public void setOnLoadListener( OnImageDownloadListener listener ) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if ( listener != null ) listener.onDownloadStart();
	}

	@Override
	protected Bitmap doInBackground( Context... params ) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode( params[0], options );
			// The bounds pass fills outWidth and outHeight without allocating pixels; zero or a
			// negative value means the stream held nothing decodable.
			if ( options.outWidth <= 0 || options.outHeight <= 0 ) {
				error = "not an image: " + uri;
				return null;
			}
			// Doubles the sample until the longer side divided by it fits maxSize: for 4000x3000
			// and maxSize 1024, 4000, 2000 and 1000 give a sample of 4 and a bitmap near 1000x750.
			int sample = 1;
			while ( Math.max( options.outWidth, options.outHeight ) / sample > maxSize ) {
				sample *= 2;
			}
			// Fresh options, so inJustDecodeBounds from the first pass is not carried into the
			// real decode.
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = sample;
			Bitmap bitmap = decode( params[0], decodeOptions );
			if ( bitmap != null ) {
				sizes = new ImageSizes( options.outWidth, options.outHeight, bitmap.getWidth(), bitmap.getHeight() );
			} else {
				error = "cannot decode " + uri;
			}
			return bitmap;
		} catch ( Exception e ) {
			error = e.getMessage();
			return null;
		}
	}

	/**
	 * With no scheme or the file scheme the path is opened as a plain file, otherwise through the
	 * content resolver; each call opens and closes its own stream, so the two passes read it
	 * twice.
	 */
	private Bitmap decode( Context context, BitmapFactory.Options options ) throws Exception {
		InputStream stream = TextUtils.isEmpty( uri.getScheme() ) || "file".equals( uri.getScheme() )
				? new FileInputStream( uri.getPath() )
				: context.getContentResolver().openInputStream( uri );
		try {
			return BitmapFactory.decodeStream( stream, null, options );
		} finally {
			stream.close();
		}
	}

	@Override
	protected void onPostExecute( Bitmap result ) {
		if ( listener == null ) return;
		// A recorded error is reported first, then onDownloadComplete runs in every case, with a
		// null result and null sizes when decoding failed.
		if ( error != null ) listener.onDownloadError( error );
		listener.onDownloadComplete( result, sizes );
	}
}
