/*
 * Keeps running counts of the selected items, grouped by their share-filter bits, and builds one
 * reusable share Intent from those counts. Each change goes through updateShareIntent, which adds
 * or removes one item's bits, asks the UriSupplier for the current URIs, picks ACTION_SEND or
 * ACTION_SEND_MULTIPLE and a MIME type, and hands the Intent to a ShareActionProvider. The same
 * URI list is cached so that NFC Beam, registered in the constructor through BeamUrisCallback,
 * pushes the same content. getShareFlags turns the counts back into a bit mask, and reset clears
 * everything.
 */
package com.aviary.android.feather.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.support.v7.widget.ShareActionProvider;

import java.util.ArrayList;

public class ShareIntentHelper
{
	/**
	 * Must be set through setUriSupplier before any update that leaves streamCount above zero,
	 * because updateShareIntent calls it then.
	 */
	private UriSupplier uriSupplier;

	public interface UriSupplier
	{
		ArrayList<Uri> getUris();
	}

	@TargetApi( Build.VERSION_CODES.JELLY_BEAN )
	public ShareIntentHelper( Activity activity )
	{
		// getDefaultAdapter returns null on devices without NFC, so the Beam callback is
		// registered only when an adapter exists.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter( activity );
		if ( adapter != null )
		{
			adapter.setBeamPushUrisCallback( BeamUrisCallback.create( this ), activity );
		}
	}

	private Intent shareIntent = new Intent();
	private int itemCount = 0;
	private int streamCount = 0;
	private int imageCount = 0;
	private int videoCount = 0;
	private int primaryCount = 0;
	private int optionACount = 0;
	private int enabledCount = 0;
	private int optionCCount = 0;
	private int optionDCount = 0;
	private int optionECount = 0;

	/**
	 * Holds the URIs last fetched from the supplier. It is null after reset and whenever
	 * streamCount is zero, and Beam then pushes nothing.
	 */
	private ArrayList<Uri> cachedUris = null;

	/**
	 * The per-item bits 4, 5, 6, 3 and 7 are reported only when exactly one item is counted and
	 * that item carries the bit. Bit 0 is set when every item carries it, and bit 2 when any item
	 * does. For example, two items that both carry bits 0 and 4 give 1, because bit 4 needs
	 * itemCount to be 1.
	 */
	public int getShareFlags()
	{
		int result = 0;
		if ( itemCount != 0 )
		{
			if ( itemCount == 1 )
			{
				if ( enabledCount == 1 )
				{
					result |= 1 << 4;
				}
				if ( optionACount == 1 )
				{
					result |= 1 << 5;
				}
				if ( optionCCount == 1 )
				{
					result |= 1 << 6;
				}
				if ( optionDCount == 1 )
				{
					result |= 1 << 3;
				}
				if ( optionECount == 1 )
				{
					result |= 1 << 7;
				}
			}
			if ( primaryCount == itemCount )
			{
				result |= 1 << 0;
			}
			if ( streamCount > 0 )
			{
				result |= 1 << 2;
			}
		}
		return result;
	}

	public void updateShareIntent( ShareActionProvider provider, int toolType, int shareFilter, boolean add )
	{
		// Each call adds or removes exactly one item, so a removal must pass the same shareFilter
		// and toolType that added the item, or the counts drift.
		int mod = add ? +1 : -1;

		itemCount = itemCount + mod;
		// Drop the old list so that Beam never sends URIs from before this change.
		cachedUris = null;

		if ( ( shareFilter & 1 /* Primary */) > 0 )
		{
			primaryCount = primaryCount + mod;
		}

		if ( ( shareFilter & ( 1 << 5 ) /* Option A */) > 0 )
		{
			optionACount = optionACount + mod;
		}

		if ( ( shareFilter & ( 1 << 4 ) /* Enable */) > 0 )
		{
			enabledCount = enabledCount + mod;
		}

		if ( ( shareFilter & ( 1 << 6 ) /* Option C */) > 0 )
		{
			optionCCount = optionCCount + mod;
		}

		if ( ( shareFilter & ( 1 << 3 ) /* Option D */) > 0 )
		{
			optionDCount = optionDCount + mod;
		}

		if ( ( shareFilter & ( 1 << 7 ) /* Option E */) > 0 )
		{
			optionECount = optionECount + mod;
		}

		if ( ( shareFilter & ( 1 << 2 ) /* Share */) > 0 )
		{
			streamCount = streamCount + mod;
			if ( toolType == 1 )
			{
				imageCount = imageCount + mod;
			}
			else if ( toolType == 3 )
			{
				videoCount = videoCount + mod;
			}
		}

		// Cleared first because a single Uri and a list of Uris are stored under the same key.
		shareIntent.removeExtra( Intent.EXTRA_STREAM );
		if ( streamCount == 0 )
		{
			shareIntent.setAction( null ).setType( null );

		}
		else if ( streamCount >= 1 )
		{
			cachedUris = uriSupplier.getUris();

			// The supplier can return an empty list even while streamCount is positive, and the
			// intent is then cleared just as in the zero case.
			if ( cachedUris.size() == 0 )
			{
				shareIntent.setAction( null ).setType( null );
			}
			else
			{
				if ( cachedUris.size() == 1 )
				{
					shareIntent.setAction( Intent.ACTION_SEND );
					shareIntent.putExtra( Intent.EXTRA_STREAM, cachedUris.get( 0 ) );
				}
				else
				{
					shareIntent.setAction( Intent.ACTION_SEND_MULTIPLE );
					shareIntent.putExtra( Intent.EXTRA_STREAM, cachedUris );
				}

				if ( imageCount == streamCount )
				{
					shareIntent.setType( "image/*" );
				}
				else if ( videoCount == streamCount )
				{
					shareIntent.setType( "video/*" );
				}
				else
				{
					shareIntent.setType( "*/*" );
				}
			}
		}

		// The provider receives the same Intent instance every time, changed in place.
		provider.setShareIntent( shareIntent );
	}

	public void setUriSupplier( UriSupplier supplier )
	{
		this.uriSupplier = supplier;
	}

	/**
	 * Called by BeamUrisCallback. It copies the cached list into a new array, or returns null when
	 * nothing is cached.
	 */
	Uri[] createBeamUris( NfcEvent event )
	{
		return cachedUris == null ? null : cachedUris.toArray( new Uri[cachedUris.size()] );
	}

	/**
	 * Unlike updateShareIntent, this does not hand the cleared intent to a provider.
	 */
	public void reset()
	{
		itemCount = 0;
		streamCount = 0;
		imageCount = 0;
		videoCount = 0;
		primaryCount = 0;
		optionACount = 0;
		enabledCount = 0;
		optionCCount = 0;
		optionDCount = 0;
		optionECount = 0;
		cachedUris = null;
		shareIntent.removeExtra( Intent.EXTRA_STREAM );
		shareIntent.setAction( null ).setType( null );
	}

	/**
	 * Returns the live instance, so later updates show through it.
	 */
	public Intent getShareIntent()
	{
		return shareIntent;
	}
}
