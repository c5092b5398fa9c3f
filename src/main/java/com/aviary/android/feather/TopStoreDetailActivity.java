/*
 * Shows a pack's detail fragment above a buy button that stays disabled until
 * onBillingServiceReady receives the billing service. A tap disables the button and runs the
 * service setup, observing the result on the main thread. The result re-enables the button and
 * shows an unavailable message if setup did not succeed. onBillingError only logs the throwable
 * under this screen's tag.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.aviary.android.feather.store.TopStoreDetailFragment;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A pack's detail and its purchase (extras: extra-pack-id, extras-details-from). The purchase
 * asks the billing service, which tells whether purchases can be made.
 */
public class TopStoreDetailActivity extends RxAppCompatActivity {

	private static final String TAG = "TopStoreDetailActivity";
	private Button buyButton;
	private TextView status;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.com_adobe_image_app_topstore_detail_activity );
		buyButton = (Button) findViewById( R.id.store_buy_button );
		status = (TextView) findViewById( R.id.store_status );
		// Disabled until the service arrives, so no tap can reach purchase without one.
		buyButton.setEnabled( false );

		// Only on first creation. After recreation the fragment manager restores the fragment
		// under the FRAGMENT_DETAIL tag, so adding it again would put a second copy in the
		// container.
		if ( savedInstanceState == null ) {
			TopStoreDetailFragment fragment = new TopStoreDetailFragment();
			// All intent extras become the fragment's arguments; with no extras the fragment gets
			// an empty bundle rather than null.
			fragment.setArguments( getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle() );
			getSupportFragmentManager().beginTransaction().add( R.id.detail_fragment_container, fragment, "FRAGMENT_DETAIL" ).commit();
		}

		( (FeatherStandaloneApplication) getApplication() ).getBillingConnection().requestBillingService()
				.compose( this.<AdobeImageBillingService>bindUntilEvent( ActivityEvent.DESTROY ) )
				.subscribe( TopStoreDetailBillingAction.create( this ), TopStoreDetailErrorAction.getInstance() );
	}

	/**
	 * The click listener captures this service, so every tap uses the one delivered here.
	 */
	void onBillingServiceReady( final AdobeImageBillingService service ) {
		buyButton.setEnabled( true );
		buyButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				purchase( service );
			}
		} );
	}

	private void purchase( AdobeImageBillingService service ) {
		// Disabled while setup runs, so repeat taps don't start more setups.
		buyButton.setEnabled( false );
		service.startSetupAsync()
				.observeOn( AndroidSchedulers.mainThread() )
				.compose( this.<android.util.Pair<com.adobe.creativesdk.aviary.internal.account.AccountResult, com.adobe.creativesdk.aviary.internal.cds.util.IabResult>>bindUntilEvent( ActivityEvent.DESTROY ) )
				.subscribe( result -> {
					buyButton.setEnabled( true );
					// On success, null clears any earlier message.
					status.setText( result.second.isSuccess() ? null : getString( R.string.feather_store_purchase_unavailable ) );
				}, TopStoreDetailErrorAction.getInstance() );
	}

	static void onBillingError( Throwable error ) {
		Log.e( TAG, "billing", error );
	}
}
