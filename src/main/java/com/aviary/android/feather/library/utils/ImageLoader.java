/*
 * Loads a pack's icon from its url.
 */
package com.aviary.android.feather.library.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class ImageLoader {

	private ImageLoader() {}

	/** The image at the url as a drawable, or null when it can't be read. */
	public static Drawable downloadFromUrl( String url ) {
		try ( InputStream in = new URL( url ).openStream() ) {
			return Drawable.createFromStream( in, url );
		} catch ( IOException | RuntimeException e ) {
			Log.w( "ImageLoader", "cannot load " + url, e );
			return null;
		}
	}
}
