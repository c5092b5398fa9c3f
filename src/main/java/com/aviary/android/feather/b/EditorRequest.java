/*
 * Describes one request to open the image editor: the source URI and tag, an optional output URI
 * or file, a request code, a fragment, a source type, a palette swatch and a flag. Builder
 * collects values through chained setters, and build copies them into a request whose fields are
 * all final except optionEnabled. The view is held only through a SoftReference, so the request
 * does not keep it alive and getView can later return null.
 */
package com.aviary.android.feather.b;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.adobe.creativesdk.aviary.AdobeImageIntent;

import java.io.File;
import java.lang.ref.SoftReference;

public final class EditorRequest
{
	public final Object tag;
	public final Fragment fragment;
	public final int requestCode;
	private final SoftReference<View> viewRef;
	public final Uri sourceUri;
	public final Uri outputUri;
	/**
	 * The only field that can still change after build.
	 */
	public boolean optionEnabled;
	/**
	 * The position of the picked image in the caller's grid, for tracking; -1 when there is none.
	 */
	public int selection = -1;
	public final AdobeImageIntent.SourceType sourceType;
	public final Palette.Swatch swatch;
	public final File outputFile;

	private EditorRequest( Object tag,
	                       Fragment fragment,
	                       int requestCode,
	                       @Nullable View view,
	                       Uri sourceUri,
	                       Uri outputUri,
	                       boolean optionEnabled,
	                       AdobeImageIntent.SourceType sourceType,
	                       Palette.Swatch swatch,
	                       @Nullable File outputFile )
	{
		this.tag = tag;
		this.fragment = fragment;
		this.requestCode = requestCode;
		this.sourceUri = sourceUri;
		this.outputUri = outputUri;
		this.optionEnabled = optionEnabled;
		this.sourceType = sourceType;
		this.swatch = swatch;
		this.outputFile = outputFile;
		// A SoftReference is created even for a null view, and get then returns null just as it
		// does after the view has been collected.
		this.viewRef = new SoftReference<View>( view );
	}

	/**
	 * Returns null if no view was set or the reference has been cleared, so callers must check the
	 * result.
	 */
	public View getView()
	{
		return viewRef.get();
	}

	/**
	 * Only sourceUri and tag are required by the constructor. Fields whose setters are never
	 * called stay null, 0 or false in the built request.
	 */
	public static class Builder
	{
		private final Object tag;
		private View view;
		private final Uri sourceUri;
		private Uri outputUri;
		private Fragment fragment;
		private int requestCode;
		private File outputFile;
		private boolean optionEnabled;
		private AdobeImageIntent.SourceType sourceType;
		private Palette.Swatch swatch;

		public Builder( Uri sourceUri, Object tag )
		{
			this.sourceUri = sourceUri;
			this.tag = tag;
		}

		public Builder setRequestCode( int code )
		{
			this.requestCode = code;
			return this;
		}

		public Builder setOutputUri( Uri uri )
		{
			this.outputUri = uri;
			return this;
		}

		public Builder setFragment( Fragment fragment )
		{
			this.fragment = fragment;
			return this;
		}

		public Builder setSwatch( Palette.Swatch swatch )
		{
			this.swatch = swatch;
			return this;
		}

		public Builder setView( View view )
		{
			this.view = view;
			return this;
		}

		public Builder setSourceType( AdobeImageIntent.SourceType sourceType )
		{
			this.sourceType = sourceType;
			return this;
		}

		/**
		 * The annotation does not reject null here, and if this setter is never called, outputFile
		 * stays null.
		 */
		public Builder setOutputFile( @NonNull File file )
		{
			this.outputFile = file;
			return this;
		}

		public Builder setOptionEnabled( boolean optionEnabled )
		{
			this.optionEnabled = optionEnabled;
			return this;
		}

		/**
		 * Can be called more than once. Each call creates a new request with the same values and
		 * view.
		 */
		public EditorRequest build()
		{
			return new EditorRequest( tag, fragment, requestCode,
			                          view,
			                          sourceUri,
			                          outputUri,
			                          optionEnabled,
			                          sourceType,
			                          swatch,
			                          outputFile );
		}
	}
}
