/*
 * Adapts NFC Beam's CreateBeamUrisCallback to ShareIntentHelper. Each Beam push request is
 * forwarded to the helper's package-private createBeamUris, so Beam sends whatever URIs the helper
 * last cached.
 */
package com.aviary.android.feather.app;

import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

final class BeamUrisCallback implements NfcAdapter.CreateBeamUrisCallback
{
	private final ShareIntentHelper shareHelper;

	private BeamUrisCallback( ShareIntentHelper shareHelper )
	{
		this.shareHelper = shareHelper;
	}

	public static NfcAdapter.CreateBeamUrisCallback create( ShareIntentHelper shareHelper )
	{
		return new BeamUrisCallback( shareHelper );
	}

	@Override
	public final Uri[] createBeamUris( NfcEvent nfcEvent )
	{
		return shareHelper.createBeamUris( nfcEvent );
	}
}
