/*
 * Shows either the subscription offer or the current subscription status, driven by the in-app
 * billing setup and the subscription data in the content provider. onCreate reads the intent
 * extras and starts billing setup; when setup succeeds, the first matching subscription row is
 * read and a background task checks ownership and inventory for it. The result flips two
 * ViewFlippers together into one of three states: status for subscribers (content 1, bottom 1),
 * the offer (content 2, bottom 2) or an error (content 3, bottom 0). A successful purchase marks
 * the item as purchased, sends a receipt and shows a welcome dialog whose dismissal finishes the
 * activity. onDestroy then starts the subscription verification service and disposes the billing
 * wrapper.
 */
package com.aviary.android.feather;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aviary.android.feather.cds.CdsUtils;
import com.aviary.android.feather.cds.CdsUtils.SubscriptionDurationTier;
import com.aviary.android.feather.cds.IAPWrapper;
import com.aviary.android.feather.cds.SubscriptionsColumns;
import com.aviary.android.feather.cds.SubscriptionsColumns.CursorWrapper;
import com.aviary.android.feather.cds.SubscriptionsContentColumns;
import com.aviary.android.feather.cds.billing.util.IabException;
import com.aviary.android.feather.cds.billing.util.IabHelper.OnIabPurchaseFinishedListener;
import com.aviary.android.feather.cds.billing.util.IabHelper.OnIabSetupFinishedListener;
import com.aviary.android.feather.cds.billing.util.IabResult;
import com.aviary.android.feather.cds.billing.util.Inventory;
import com.aviary.android.feather.cds.billing.util.Purchase;
import com.aviary.android.feather.cds.billing.util.SkuDetails;
import com.aviary.android.feather.common.AviaryIntent;
import com.aviary.android.feather.common.log.LoggerFactory;
import com.aviary.android.feather.common.log.LoggerFactory.LoggerType;
import com.aviary.android.feather.common.tracking.AviaryTracker;
import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.common.utils.PackageManagerUtils;
import com.aviary.android.feather.common.utils.Trio;
import com.aviary.android.feather.common.utils.os.AviaryAsyncTask;
import com.aviary.android.feather.receipt.Receipt;
import com.aviary.android.feather.receipt.ReceiptManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows the subscription offer or the current subscription status
 */
public class SubscriptionActivity extends FragmentActivity implements OnClickListener, OnIabPurchaseFinishedListener, OnIabSetupFinishedListener {

    static LoggerFactory.Logger logger = LoggerFactory.getLogger( "SubscriptionActivity", LoggerType.ConsoleLoggerType );
    /**
     * Derived from the class hash so onActivityResult can tell the purchase flow's result apart
     * from other results and hand only that one to the billing wrapper.
     */
    static final
    int REQUEST_CODE_SUBSCRIPTION_PURCHASE_FLOW = SubscriptionActivity.class.hashCode();

    /**
     * Origin label sent with every tracker event; onCreate turns a missing extra into an empty
     * string, so it is never null afterwards.
     */
    private String mWhereFrom;
    private String mBillingKey;
    private String mApiSecret;
    private AviaryTracker mTracker;
    private IAPWrapper mIAPWrapper;

    /**
     * Assigned only in onSetupSuccess, so it stays null until billing setup has succeeded.
     */
    private IabResult mIabResult;
    /**
     * First subscription row from the provider, with its content row attached; the display methods
     * and the purchase button all read it.
     */
    private SubscriptionsColumns.CursorWrapper mSubscriptionItem;

    private ViewFlipper mViewFlipperContent;
    private ViewFlipper mViewFlipperBottom;
    /**
     * Price shown on the offer button, kept so the receipt built after a purchase can carry it.
     */
    private String mPrice;

    @Override
    @TargetApi (Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.aviary_standalone_subscription_activity );

        // setFinishOnTouchOutside exists only from API 11, hence the version check.
        if ( android.os.Build.VERSION.SDK_INT >= 11 ) {
            setFinishOnTouchOutside( false );
        }

        mTracker = AviaryTracker.getInstance( this );
        // Assumes the intent has extras; a missing key yields null for that value.
        mBillingKey = getIntent().getExtras().getString( "extra-billing-public-key" );
        mApiSecret = getIntent().getExtras().getString( "extra-api-key-secret" );
        mWhereFrom = getIntent().getExtras().getString( "extra-where-from" );
        if( mWhereFrom == null ) {
            mWhereFrom = "";
        }

        mIAPWrapper = IAPWrapper.createNew( this, mBillingKey );

        // Setup runs only on a live wrapper, and its result arrives later in onIabSetupFinished.
        if ( !mIAPWrapper.isDisposed() ) {
            mIAPWrapper.startSetup( this );
        }

        mTracker.tagEvent( "subscribe: opened", "from", mWhereFrom );
    }

    @Override
    protected void onDestroy() {
        logger.info( "onDestroy" );
        // Runs on every destroy, whatever the outcome on screen; a failure here is swallowed so
        // the wrapper is still disposed below.
        try {
            /**
             * After closing the subscription screen, start the CDS service that verifies the subscriptions.
             */
            Intent intent = AviaryIntent.createCdsVerifySubscriptions( this, mApiSecret, mBillingKey );
            startService( intent );
        } catch ( Throwable t ) {
            t.printStackTrace();
        }

        if ( !mIAPWrapper.isDisposed() ) {
            mIAPWrapper.dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        logger.info( "onActivityResult: %d", requestCode );
        // Only the purchase flow's request code is offered to the wrapper; if the wrapper consumes
        // it, super is skipped.
        if ( requestCode == REQUEST_CODE_SUBSCRIPTION_PURCHASE_FLOW ) {
            if ( mIAPWrapper.handleActivityResult( requestCode, resultCode, data ) ) {
                return;
            }
        }

        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onContentChanged() {
        // setContentView triggers this callback, so both flippers are bound before onCreate goes
        // on and before any display method uses them.
        mViewFlipperContent = (ViewFlipper) findViewById( R.id.aviary_flipper1 );
        mViewFlipperBottom = (ViewFlipper) findViewById( R.id.aviary_flipper2 );
    }

    @Override
    public void onClick( View v ) {
        if ( null != v ) {
            switch ( v.getId() ) {
                // The error screen's close button and the second button both just finish the
                // activity.
                case R.id.aviary_button_close:
                case R.id.aviary_button2:
                    finish();
                    break;

                case R.id.aviary_button_unsubscribe:
                    // Opens the store page for this app's own package, where the user can manage
                    // the subscription, then closes the screen.
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( "market://details?id=" + getPackageName() ) );
                    startActivity( intent );    
                    mTracker.tagEvent( "subscribe_detail: unsubscribe_initiated", "from", mWhereFrom );
                    finish();
                    break;

                case R.id.aviary_button1:
                    // The buy button gets its listener only from the offer screen, which is
                    // reached only after setup succeeded, so mIabResult is set by the time this
                    // runs.
                    if ( mIabResult.isSuccess() ) {
                        logger.log( "launchSubscriptionPurchaseFlow" );
                        mTracker.trackBeginPurchaseSubscriptionFlow( mSubscriptionItem.getIdentifier(), mWhereFrom );
                        mIAPWrapper.launchSubscriptionPurchaseFlow( this, //activity
                                mSubscriptionItem.getIdentifier(), //skuId
                                REQUEST_CODE_SUBSCRIPTION_PURCHASE_FLOW, //requestCode
                                this, //OnIabPurchaseFinishedListener
                                null ); //developerPayload
                    }
                    break;
            }
        }
    }

    @Override
    public void onIabSetupFinished( IabResult result ) {
        logger.info( "onIabSetupFinished: %s", result );
        // Results that arrive while finishing are ignored, and a failed or null result shows
        // nothing here, leaving the layout's initial children in place.
        if ( !isFinishing() ) {
            if ( null != result && result.isSuccess() ) {
                try {
                    onSetupSuccess( result );
                } catch ( IabException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the result again before use; with no available subscription row the error screen gets
     * a fixed message instead.
     */
    private void onSetupSuccess( IabResult result ) throws IabException {
        logger.info( "onSetupSuccess: %s", result );
        mIabResult = result;
        if ( null != mIabResult && mIabResult.isSuccess() ) {
            mSubscriptionItem = getAvailableSubscription();

            if ( null != mSubscriptionItem ) {
                // Ownership and inventory are queried in a background task; the screen is updated
                // only in its PostExecute.
                new FetchInformationsAsyncTask().execute( mSubscriptionItem );
                return;
            } else {
                onDisplayError( "No available subscriptions" );
            }
        } else if ( null != mIabResult ) {
            onDisplayError( mIabResult.getMessage() );
        } else {
            onDisplayError( null );
        }
    }

    private void onDisplayError( String errorMessage ) {
        logger.info( "onDisplayError" );
        // The error content is child 3, paired with bottom child 0, which holds the close button.
        mViewFlipperContent.setDisplayedChild( 3 );
        mViewFlipperBottom.setDisplayedChild( 0 );

        TextView error = (TextView) mViewFlipperContent.getCurrentView().findViewById( R.id.aviary_error_text );
        String text1 = getString( R.string.feather_an_error_occurred );
        String text2 = getString( R.string.feather_please_try_again_later );
        // Builds two sentences, each closed with a period and a newline; only the first string's
        // characters are enlarged 1.4 times, not its period, and any error message is appended
        // after the second line.
        SpannableString txt = new SpannableString( text1 + ".\n" + text2 + ".\n" );

        txt.setSpan( new RelativeSizeSpan( 1.4f ), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        error.setText( txt );
        Button close = (Button) mViewFlipperBottom.getCurrentView().findViewById( R.id.aviary_button_close );
        close.setOnClickListener( this );
        if ( null != errorMessage ) {
            error.append( errorMessage );
        }
    }

    private void onDisplayInformationForSubscribedUsers( Purchase purchase ) {
        logger.info( "onDisplayInformationForSubscribedUsers" );
        // Subscriber status uses child 1 of both flippers; the unsubscribe button lives in bottom
        // child 1.
        mViewFlipperBottom.setDisplayedChild( 1 );
        mViewFlipperContent.setDisplayedChild( 1 );

        View view = mViewFlipperContent.getCurrentView();
        if ( null != view ) {
            TextView type = (TextView) view.findViewById( R.id.aviary_text_passport_type );
            TextView date = (TextView) view.findViewById( R.id.aviary_text_passport_date );
            TextView status = (TextView) view.findViewById( R.id.aviary_text_passport_status );

            if ( null != type ) {
                type.setText( getDurationTierText( mSubscriptionItem.getContent().getDurationTier() ) );
            }

            if ( null != date ) {
                // The purchase time is in milliseconds since the epoch and is shown as a long date
                // in the default locale.
                String str_date = SimpleDateFormat.getDateInstance( SimpleDateFormat.LONG, Locale.getDefault() ).format(
                        new Date( purchase.getPurchaseTime() ) );
                date.setText( str_date );
            }

            if ( null != status ) {
                status.setText( getPassportStatusText( purchase.getPurchaseState() ) );
            }
        }

        Button button_unsub = (Button) mViewFlipperBottom.getCurrentView().findViewById( R.id.aviary_button_unsubscribe );
        button_unsub.setOnClickListener( this );
    }

    private void onDisplayInformationForNonSubscribedUsers( SkuDetails skuDetails ) {
        logger.info( "onDisplayInformationForNonSubscribedUsers" );
        // The offer uses child 2 of both flippers: an HTML description above and a buy button
        // below.
        mViewFlipperContent.setDisplayedChild( 2 );
        mViewFlipperBottom.setDisplayedChild( 2 );

        WebView webView = (WebView) mViewFlipperContent.getCurrentView().findViewById( R.id.aviary_html );
        Button button = (Button) mViewFlipperBottom.getCurrentView().findViewById( R.id.aviary_button1 );

        mPrice = skuDetails.getPrice();
        // The button label is the store price, a slash and the tier label, for example a price of
        // "$4.99" on a monthly tier gives "$4.99 / " followed by the monthly string.
        String text = skuDetails.getPrice() + " / " + getDurationTierText( mSubscriptionItem.getContent().getDurationTier() );

        button.setText( text );

        String desc = mSubscriptionItem.getContent().getDisplayDescription();
        // The description from the content row is loaded as HTML with no encoding given.
        webView.loadData( desc, "text/html", null );
        button.setOnClickListener( this );
    }

    /**
     * A tier that fromInt cannot map, or one other than MONTH and YEAR, falls back to the monthly
     * label.
     */
    private String getDurationTierText( int duration ) {
        SubscriptionDurationTier tier = SubscriptionDurationTier.fromInt( duration );
        if ( tier != null ) {
            switch ( tier ) {
                case MONTH:
                    return getString( R.string.feather_store_monthly );
                case YEAR:
                    return getString( R.string.feather_store_yearly );
            }
        }
        return getString( R.string.feather_store_monthly );
    }

    /**
     * Purchase state 0, 1 and 2 map to subscribed, cancelled and refunded; any other value shows
     * the unknown text.
     */
    private String getPassportStatusText( int status ) {

        int str = R.string.feather_store_passport_unknown;

        switch ( status ) {
            case 0:
                str = R.string.feather_store_passport_subscribed;
                break;
            case 1:
                str = R.string.feather_store_passport_cancelled;
                break;
            case 2:
                str = R.string.feather_store_passport_refunded;
                break;
        }

        return getString( str );
    }

    private SubscriptionsColumns.CursorWrapper getAvailableSubscription() {
        // Asks for subscriptions that are visible or whose content is already purchased, ordered
        // by ascending subscription id; only the first row is used.
        Uri contentUri = PackageManagerUtils.getCDSProviderContentUri( this, "subscription/content/list" );
        Cursor cursor = null;

        CursorWrapper wrapper = null;
        cursor = getContentResolver() 
                .query( contentUri, null,
                        "subscription_visible=1 OR subscriptions_content_purchased=1", 
                        null,
                        "subscription_id ASC" );

        if ( null != cursor ) {
            try {
                cursor.moveToFirst();

                // Both wrappers are built from the same current row before the cursor is closed in
                // the finally block; if either is null the method returns null.
                wrapper = CursorWrapper.create( cursor );
                SubscriptionsContentColumns.CursorWrapper c2 = SubscriptionsContentColumns.CursorWrapper.create( cursor );
                if ( null != wrapper && null != c2 ) {
                    wrapper.setContent( c2 );
                } else {
                    wrapper = null;
                }

            } finally {
                IOUtils.closeSilently( cursor );
            }
        }
        return wrapper;
    }

    @Override
    public void onIabPurchaseFinished( IabResult result, Purchase info ) {
        logger.info( "onIabPurchaseFinished: %s - %s", result, info );
        // A failed purchase changes nothing, so the offer stays on screen.
        if ( result.isSuccess() ) {
            // Marks this SKU's subscription as purchased in the local data right away, before the
            // verification service runs on destroy.
            CdsUtils.updateSubscriptionPurchaseStatus( this, info.getSku(), 1 );
            mTracker.tagEvent( "content: subscriber_installed", "from", mWhereFrom );

            // The receipt carries the price captured when the offer was shown; building or sending
            // it may fail, and that is swallowed so the welcome dialog still appears.
            Receipt.Builder builder = new Receipt.Builder( false )
                    .isNewPurchase( true )
                    .withPrice( mPrice )
                    .withProductId( info.getSku() )
                    .withOrderId( info.getOrderId() )
                    .withPurchaseTime( info.getPurchaseTime() )
                    .withToken( info.getToken() );

            try {
                Receipt r = builder.build();
                ReceiptManager.getInstance( this ).sendTicket( r );
            } catch ( Throwable e ) {
                e.printStackTrace();
            }

            showPassportWelcomeMessage();
        }
    }

    private void showPassportWelcomeMessage() {
        final AlertDialog dialog = new AlertDialog.Builder( this )
                .setTitle( R.string.feather_store_passport_welcome_title )
                .setMessage( R.string.feather_store_passport_welcome_body )
                .setPositiveButton( android.R.string.ok, null )
                .create();

        // Dismissing the dialog in any way, OK or back, finishes the activity, which in turn
        // starts the verification service in onDestroy.
        dialog.setOnDismissListener( new OnDismissListener() {

            @Override
            public void onDismiss( DialogInterface dialogInterface ) {
                finish();
            }
        } );

        dialog.show();
    }

    /**
     * Runs the billing queries off the main thread and returns whether the item is owned, its
     * store details and its purchase, or null when the inventory is null or a billing error
     * occurs.
     */
    class FetchInformationsAsyncTask extends AviaryAsyncTask<CursorWrapper, Void, Trio<Boolean, SkuDetails, Purchase>> {

        @Override
        protected void PreExecute() {
            logger.info( "PreExecute" );
        }

        @Override
        protected Trio<Boolean, SkuDetails, Purchase> doInBackground( CursorWrapper... c ) {
            logger.info( "doInBackground" );
            CursorWrapper wrapper = c[0];

            SkuDetails details = null;
            Purchase purchase = null;

            boolean hasSubscription;
            Trio<Boolean, SkuDetails, Purchase> result = null;

            try {
                // Ownership comes from a separate call, and it decides which screen is shown
                // together with what the inventory holds.
                hasSubscription = mIAPWrapper.hasSubscription( wrapper.getIdentifier() );
                logger.log( "hasSubscription: %b", hasSubscription );

                // The inventory is asked for this one identifier only, so the purchase and details
                // below refer to the same item.
                Inventory inv = mIAPWrapper.queryInventory( true, null, Arrays.asList( wrapper.getIdentifier() ) );
                logger.log( "inventory: %s", inv );

                if ( null != inv ) {
                    purchase = inv.getPurchase( wrapper.getIdentifier() );
                    details = inv.getSkuDetails( wrapper.getIdentifier() );

                    logger.log( "details: %s, purchase: %s", details, purchase );

                    result = Trio.create( hasSubscription, details, purchase );
                }

            } catch ( IabException e ) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void PostExecute( Trio<Boolean, SkuDetails, Purchase> result ) {
            logger.info( "PostExecute" );

            // A null result shows nothing, so the screen keeps whatever the flippers showed
            // before.
            if ( null != result ) {
                if ( isFinishing() ) {
                    return;
                }

                // Owned with a purchase record shows status; not owned with store details shows
                // the offer; any other mix, such as owned but no purchase record, shows the error
                // screen.
                if ( result.first && null != result.third ) {
                    onDisplayInformationForSubscribedUsers( result.third );
                } else if ( !result.first && null != result.second ) {
                    onDisplayInformationForNonSubscribedUsers( result.second );
                } else {
                    onDisplayError( null );
                }
            }
        }

    }
}
