/*
 * Shows whether the store account is signed in, and sets one button's label to sign-in or sign-out
 * to match. Sign-out is requested at once; sign-in first asks through a dialog whose positive
 * button leads to onConfirmClick. Both requests carry this screen's session id.
 * onUserStatusChanged returns at once unless its status's d() equals that id; otherwise it
 * refreshes the texts and then either shows a toast or runs the billing setup, appending the
 * outcome to the status text. Subscriptions end when the activity is destroyed.
 */
package com.aviary.android.feather;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.account.ao;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The store's account: who is signed in; signing in (after a question) restores the user's
 * purchases, which the billing service tells; signing out.
 */
public class TopStoreAccountActivity extends RxAppCompatActivity {

	/**
	 * Random for each activity instance, so a recreated screen ignores status changes from
	 * requests made by an earlier one.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	private AdobeImageBillingService service;
	private TextView status;
	private Button button;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.com_adobe_image_app_topstore_account_activity );
		setTitle( R.string.feather_store_account );
		status = (TextView) findViewById( R.id.store_status );
		button = (Button) findViewById( R.id.store_account_button );
		button.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				onAccountButtonClick();
			}
		} );

		service = ( (FeatherStandaloneApplication) getApplication() ).getBillingConnection().getBillingService();
		// Bound to DESTROY, so the subscription stops delivering to this activity once it is
		// destroyed.
		service.subscribeToUserStatusChange( this.<AdobeAccountUserStatus>bindUntilEvent( ActivityEvent.DESTROY ),
				TopStoreAccountStatusAction.create( this ), TopStoreAccountErrorAction.create( this ) );
		// Fills in the texts from the current state right away, without waiting for a change.
		updateStatus();
	}

	private void updateStatus() {
		if ( service.isAuthenticated() ) {
			status.setText( getString( R.string.feather_store_account_signed_in, service.getUserProfile().getUserId() ) );
			button.setText( R.string.feather_logout );
		} else {
			status.setText( R.string.feather_store_account_signed_out );
			button.setText( R.string.feather_signin );
		}
	}

	private void onAccountButtonClick() {
		// The branch reads the service state at click time, not the button label.
		if ( service.isAuthenticated() ) {
			service.requestLogout( new ao( sessionId ).c( "store" ).a() );
		} else {
			new AlertDialog.Builder( this )
					.setMessage( R.string.feather_store_account_sign_in_question )
					.setPositiveButton( R.string.feather_signin, TopStoreAccountConfirmListener.create( this ) )
					.setNegativeButton( android.R.string.cancel, TopStoreAccountCancelListener.create( this ) )
					.show();
		}
	}

	void onConfirmClick( DialogInterface dialog, int which ) {
		dialog.dismiss();
		service.requestLogin( new ao( sessionId ).c( "store" ).a() );
	}

	void onCancelClick( DialogInterface dialog, int which ) {
		dialog.dismiss();
	}

	void onError( Throwable error ) {
		Toast.makeText( this, getString( R.string.feather_an_error_occurred ) + ": " + error.getMessage(), Toast.LENGTH_SHORT ).show();
	}

	/** A sign-in, sign-up or sign-out of this screen finished. */
	void onUserStatusChanged( AdobeAccountUserStatus userStatus ) {
		if ( !sessionId.equals( userStatus.d() ) ) return;
		updateStatus();
		if ( !userStatus.b() ) {
			// When b() is false, only the toast with the text from a(this) is shown.
			Toast.makeText( this, userStatus.a( this ), Toast.LENGTH_SHORT ).show();
		} else if ( userStatus.a() != AdobeAccountUserStatus.Type.LOGOUT ) {
			restorePurchases();
		}
	}

	private void restorePurchases() {
		// Observed on the main thread because the result is appended to a view. The subscription
		// ends with the activity.
		service.startSetupAsync()
				.observeOn( AndroidSchedulers.mainThread() )
				.compose( this.<android.util.Pair<com.adobe.creativesdk.aviary.internal.account.AccountResult, com.adobe.creativesdk.aviary.internal.cds.util.IabResult>>bindUntilEvent( ActivityEvent.DESTROY ) )
				.subscribe( result -> status.append( "\n" + ( result.second.isSuccess()
						? getString( R.string.feather_store_account_no_purchases ) : result.second.getMessage() ) ),
						TopStoreAccountErrorAction.create( this ) );
	}
}
