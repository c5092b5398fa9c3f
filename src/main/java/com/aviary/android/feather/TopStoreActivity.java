/*
 * Pages through the store with a ViewPager: page 0 is the featured fragment and page n lists the
 * pack type at index n-1 in enum order. When an open type is given, its page is selected on first
 * creation only, and only that page's fragment receives the pack id. The event bus is registered
 * between onStart and onStop, so onPackSelected runs only while the screen is started. Each
 * onRestart reloads every page and requests the billing service again; onBillingServiceReady
 * stores the service it is given.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.utils.AppEventBus;
import com.aviary.android.feather.b.PackInfo;
import com.aviary.android.feather.store.TopStoreFeaturedFragment;
import com.aviary.android.feather.store.TopStoreFragment;
import com.aviary.android.feather.store.TopStoreListFragmentContainer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * The store: the featured packs first, then one page of packs per pack type (extras:
 * extra-api-key-secret, extra-billing-public-key; optional extra-pack-type and extra-pack-id to
 * open one). A tapped pack opens its detail screen.
 */
public class TopStoreActivity extends RxAppCompatActivity {

	private static final String TAG = "TopStoreActivity";
	/**
	 * Page positions depend on this enum order: a type's page is its ordinal + 1.
	 */
	private final Cds.PackType[] types = Cds.PackType.values();
	private ViewPager pager;
	private AdobeImageBillingService billingService;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.com_adobe_image_app_topstore_activity );
		setTitle( R.string.feather_store_title );

		final Cds.PackType openType = (Cds.PackType) getIntent().getSerializableExtra( "extra-pack-type" );
		// -1 means no pack to open. -1 is also what every page other than openType's receives.
		final long openPackId = getIntent().getLongExtra( "extra-pack-id", -1 );

		pager = (ViewPager) findViewById( R.id.pager );
		pager.setAdapter( new FragmentStatePagerAdapter( getSupportFragmentManager() ) {
			@Override
			public Fragment getItem( int position ) {
				if ( position == 0 ) {
					return new TopStoreFeaturedFragment();
				}
				// The index shifts by one for the featured page; e.g. position 2 gives types[1].
				return TopStoreListFragmentContainer.newInstance( types[position - 1], false, position,
						types[position - 1] == openType ? openPackId : -1, TopStoreFragment.class );
			}

			@Override
			public int getCount() {
				// One extra page for the featured fragment.
				return types.length + 1;
			}

			@Override
			public int getItemPosition( Object object ) {
				// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of
				// keeping the current fragments. refresh relies on this.
				return PagerAdapter.POSITION_NONE;
			}

			@Override
			public CharSequence getPageTitle( int position ) {
				return position == 0 ? getString( R.string.feather_store_featured ) : types[position - 1].a();
			}
		} );
		// Skipped on recreation, so the pager keeps the page it restored instead of jumping back.
		if ( openType != null && savedInstanceState == null ) {
			pager.setCurrentItem( openType.ordinal() + 1 );
		}
		requestBillingService();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only while the activity is started; onStop unregisters it before calling
		// super.
		AppEventBus.register( this );
	}

	@Override
	protected void onStop() {
		AppEventBus.unregister( this );
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// back from a pack's detail: its pages may have changed
		pager.post( TopStoreRefreshRunnable.create( this ) );
	}

	/**
	 * Each call makes its own subscription, which ends at DESTROY.
	 */
	private void requestBillingService() {
		( (FeatherStandaloneApplication) getApplication() ).getBillingConnection().requestBillingService()
				.compose( this.<AdobeImageBillingService>bindUntilEvent( ActivityEvent.DESTROY ) )
				.subscribe( TopStoreBillingAction.create( this ), TopStoreErrorAction.create( this ) );
	}

	/** Reloads the pages and asks again for the billing service. */
	void refresh() {
		pager.getAdapter().notifyDataSetChanged();
		requestBillingService();
	}

	void onBillingServiceReady( AdobeImageBillingService service ) {
		// The service is only stored and logged here.
		billingService = service;
		Log.d( TAG, "billing service ready, setup done: " + service.isSetupDone() );
	}

	void onBillingError( Throwable error ) {
		Toast.makeText( this, getString( R.string.feather_an_error_occurred ) + ": " + error.getMessage(), Toast.LENGTH_SHORT ).show();
	}

	/**
	 * Lets a page check whether it is the one showing. Position 0 is the featured page.
	 */
	public boolean isCurrentPosition( int position ) {
		return pager.getCurrentItem() == position;
	}

	/** A pack was tapped in a single-pane page: its detail screen opens. */
	@Subscribe
	public void onPackSelected( PackInfo info ) {
		// The pack type goes as a serializable extra under the same key this screen reads, and the
		// name goes under extras-details-from.
		Intent intent = new Intent( this, TopStoreDetailActivity.class );
		intent.putExtra( "extra-pack-id", info.id );
		intent.putExtra( "extra-pack-type", info.packType );
		intent.putExtra( "extras-details-from", info.packName );
		startActivity( intent );
	}
}
