/*
 * Shows a preview of the edited image and a row of share buttons that each send it to one app.
 * mShareApps maps each button slot to a package name. onCreate loads it from the comma-joined
 * SHARE_PREFS string, and initShareOptions fills empty slots from a built-in package list and then
 * from any app that takes images, sets the icons and saves the map back. Slot clicks build an
 * ACTION_SEND intent for the image and target that slot's package. The settings button opens
 * ShareSettingsActivity, which rewrites the same preference, and onActivityResult reloads the map
 * and icons when it reports a change.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aviary.android.feather.async_tasks.DownloadImageAsyncTask;
import com.aviary.android.feather.async_tasks.DownloadImageAsyncTask.OnImageDownloadListener;
import com.aviary.android.feather.common.utils.ScreenUtils;
import com.aviary.android.feather.library.utils.ImageSizes;
import com.aviary.android.feather.utils.SettingsUtils;
import com.aviary.android.feather.utils.TrackingUtils;
import com.aviary.android.feather.widget.AviaryButton;
import com.aviary.android.feather.widget.AviaryHighlightImageButton;

import java.util.ArrayList;
import java.util.List;

public class SharingActivity extends Activity implements OnImageDownloadListener {

	private static final String						LOG_TAG				= "SharingActivity";
	/**
	 * Preference key holding the comma-joined package names, one per button slot;
	 * ShareSettingsActivity reads and writes the same key.
	 */
	public static final String						SHARE_PREFS			= "AviarySharePrefs";
	/**
	 * Request code for ShareSettingsActivity, matched in onActivityResult.
	 */
	public static final int							EDIT_SHARE_SETTINGS	= 103;
	public static final String						ISO3_JAPAN			= "JPN";
	/**
	 * Maps slot index to package name. After getApplicationMap the keys run 0..n-1 with no gaps,
	 * and a null value marks a slot whose package is missing; savePreferences and onActivityResult
	 * rely on those contiguous keys.
	 */
	private SparseArray<String>						mShareApps			= new SparseArray<String>();
	private SettingsUtils							mSettings;

	
	/**
	 *	Builds the intent that will be used to share the image
	 */
	private Intent getShareIntent() {
		Intent shareIntent = new Intent( android.content.Intent.ACTION_SEND );
		Uri imageUri = Uri.parse( "file://" + mUri.toString() );
		shareIntent.putExtra( Intent.EXTRA_STREAM, imageUri );
		shareIntent.putExtra( Intent.EXTRA_TEXT, "#Aviary" );
		shareIntent.setDataAndType( imageUri, "image/*" );
		return shareIntent;
	}

	private List<String> generateDefaultShareApplicationList() {
		ArrayList<String> shareApplicationPackages = new ArrayList<String>();

		// Candidates are listed in priority order, and getDefaultPrefList keeps that order, so the
		// first installed ones fill the earliest empty slots.
		String ISO3_code = getResources().getConfiguration().locale.getISO3Country();
		Log.i( LOG_TAG, "ISO3 code: " + ISO3_code );
		// When the locale's country is Japan, three more packages are put ahead of the common
		// list.
		if ( ISO3_JAPAN.equals( ISO3_code ) ) {
			shareApplicationPackages.add( "jp.naver.line.android" ); // LINE
			shareApplicationPackages.add( "jp.gree.android.app" ); // Gree
			shareApplicationPackages.add( "jp.mixi" ); // Mixi
		}

		shareApplicationPackages.add( "com.instagram.android" ); // Insta
		shareApplicationPackages.add( "com.facebook.katana" ); // FB
		shareApplicationPackages.add( "com.twitter.android" ); // Twitter
		shareApplicationPackages.add( "com.google.android.apps.plus" ); // G+
		shareApplicationPackages.add( "com.dropbox.android" ); // DBox
		shareApplicationPackages.add( "com.google.android.apps.docs" ); // GDocs
		shareApplicationPackages.add( "com.yahoo.mobile.client.android.flickr" ); // Flickr
		shareApplicationPackages.add( "com.whatsapp" ); // WhatsApp
		shareApplicationPackages.add( "com.baseapp.eyeem" ); // Eyeem
		shareApplicationPackages.add( "com.google.android.talk" ); // GTalk

		return shareApplicationPackages;
	}

	private Uri						mUri;
	private DownloadImageAsyncTask	mDownloadTask;
	ImageView						mImage;
	AviaryButton					mShareOther;
	AviaryButton					mEmail;
	AviaryButton					mDone;
	AviaryHighlightImageButton		mShareSettings;
	private LinearLayout			mShareApplicationsHolder;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		if ( !ScreenUtils.isTablet( this ) ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}

		// Validate intent
		Intent intent = getIntent();
		// The image to share comes only from the intent data; without it there is nothing to
		// preview or send.
		mUri = intent.getData();
		// finish() does not stop execution, so return here to skip the rest of onCreate.
		if ( mUri == null ) {
			finish();
			return;
		}

		// Inflate layout
		setContentView( R.layout.aviary_sharing_main );

		// Number of share button slots. It bounds the fill, icon and click-listener loops below
		// and is passed on to the settings screen.
		int numDefaults = getResources().getInteger( R.integer.aviary_sharing_num_defaults );

		loadImage();

		mShareOther = (AviaryButton) findViewById( R.id.button_share );
		mShareSettings = (AviaryHighlightImageButton) findViewById( R.id.button_settings );
		mEmail = (AviaryButton) findViewById( R.id.button_email );
		mDone = (AviaryButton) findViewById( R.id.button_done );
		mShareApplicationsHolder = (LinearLayout) findViewById( R.id.share_applications_holder );

		// mSettings must be set before getApplicationMap, which reads the saved list through it,
		// and the map must be loaded before initShareOptions fills its gaps.
		mSettings = SettingsUtils.getInstance( this );

		mShareApps = getApplicationMap();
		initShareOptions( numDefaults );

		setClickListeners( numDefaults );
	}

	private void loadImage() {

		// The preview is capped at the shorter screen side and at 2048 px: a 1080x1920 screen
		// gives 1080, while a 3000x4000 screen gives 2048.
		int maxImageSize = Math.min( getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels );

		mDownloadTask = new DownloadImageAsyncTask( mUri, Math.min( maxImageSize, 2048 ) );
		mDownloadTask.setOnLoadListener( this );
		// Results come back through this activity's listener callbacks further down.
		mDownloadTask.execute( getBaseContext() );
	}

	/**
	 *	Sets the icons for the available share buttons
	 */
	private void initShareOptions( int numDefaults ) {

		PackageManager packageManager = getPackageManager();

		// The candidate list is built once and walked with a single index shared by all slots, so
		// each candidate is looked at no more than once.
		ArrayList<String> defaultPrefList = getDefaultPrefList( numDefaults );
		int prefListIterator = 0;

		fill:
		for ( int i = 0; i < numDefaults; i++ ) {
			// A slot counts as empty when its key is absent or getApplicationMap nulled it because
			// its package is missing.
			if ( mShareApps.get( i ) == null ) { // Slot has no value

				// Scans forward for the first candidate not already in any slot. Example: slots
				// {0: x, 1: null} with candidates [x, y]: x is skipped as taken and y goes to slot
				// 1. When candidates run out, continue fill leaves the slot empty and skips its
				// icon.
				for ( ;; ) {
					if ( prefListIterator >= defaultPrefList.size() ) {
						continue fill;
					}
					if ( !containsShareApp( defaultPrefList.get( prefListIterator ) ) ) { // Value is not already set
						mShareApps.put( i, defaultPrefList.get( prefListIterator ) );
						prefListIterator++;
						break;
					}
					prefListIterator++;

					if ( prefListIterator >= defaultPrefList.size() ) {
						continue fill;
					}
				}
			}

			try {
				// Button children are matched to slots by index; a holder with fewer children than
				// slots just gets fewer icons.
				AviaryHighlightImageButton shareApp = (AviaryHighlightImageButton) mShareApplicationsHolder.getChildAt( i );
				if ( shareApp != null ) {
					shareApp.setImageDrawable( packageManager.getApplicationIcon( mShareApps.get( i ) ) );
				}
			}
			catch ( NameNotFoundException ex ) {
				Log.w( LOG_TAG, "PackageManager could not find icon for " + mShareApps.get( i ) );
			}
		}

		// Writes the filled map back so the settings screen and later launches see the same slot
		// order.
		savePreferences();
	}

	/**
	 * Linear scan of the values; null slots never match because equals is called on the non-null
	 * argument.
	 */
	private boolean containsShareApp( String packageName ) {
		for ( int j = 0; j < mShareApps.size(); j++ ) {
			if ( packageName.equals( mShareApps.valueAt( j ) ) ) {
				return true;
			}
		}
		return false;
	}

	private SparseArray<String> getApplicationMap() {

		SparseArray<String> applicationMap = new SparseArray<String>();

		String sharePrefs = mSettings.getString( SharingActivity.SHARE_PREFS, "" );

		// Entry i of the split string becomes slot i, so the keys are 0..n-1. Example: "a,b,c"
		// gives {0: a, 1: b, 2: c}.
		if ( !"".equals( sharePrefs ) ) {
			String[] apps = sharePrefs.split( "," );
			for ( int i = 0; i < apps.length; i++ ) {
				applicationMap.put( i, apps[i] );
			}
		}

		// Uninstalled packages are nulled, not removed, so later slots keep their index and
		// initShareOptions can refill the gap.
		for ( int i = 0; i < applicationMap.size(); i++ ) { // Check to make sure applications exist
			if ( !"".equals( applicationMap.get( i ) ) && !applicationExists( applicationMap.get( i ) ) ) {
				applicationMap.put( i, null );
			}
		}

		return applicationMap;
	}

	private void savePreferences() {
		String preferredApps = "";
		// Joins the slot values in key order with commas, so the string round-trips through
		// getApplicationMap; it assumes the keys are 0..size-1.
		for ( int i = 0; i < mShareApps.size(); i++ ) {
			preferredApps += mShareApps.get( i );
			if ( i < mShareApps.size() - 1 ) {
				preferredApps += ",";
			}
		}

		Log.i( LOG_TAG, "Saving share prefs: " + preferredApps );

		mSettings.putString( SharingActivity.SHARE_PREFS, preferredApps );
	}

	private ArrayList<String> getDefaultPrefList( int numDefaults ) {

		ArrayList<String> prefShareList = new ArrayList<String>();

		List<String> shareApplicationPackages = generateDefaultShareApplicationList();

		PackageManager packageManager = getPackageManager();

		// Keeps only the installed packages from the built-in list, in that list's order.
		for ( String app : shareApplicationPackages ) {
			if ( applicationExists( app ) ) {
				prefShareList.add( app );
			}
		}

		// Topping up from image-sharing apps happens only when the installed built-ins fall short;
		// otherwise the list may hold more than numDefaults entries.
		if ( prefShareList.size() < numDefaults ) { // If we still do not have enough
			Intent intent = new Intent( Intent.ACTION_SEND );
			intent.putExtra( Intent.EXTRA_STREAM, mUri );
			intent.putExtra( Intent.EXTRA_TEXT, "#Aviary" );
			intent.setDataAndType( mUri, "image/*" );

			List<ResolveInfo> possibleShareClients = packageManager.queryIntentActivities( intent, 0 );

			for ( ResolveInfo appInfo : possibleShareClients ) {
				// Duplicates are skipped so a package already taken from the built-in list is not
				// counted twice. Example: numDefaults 4 with two built-ins installed adds the
				// first two new resolvers, then returns.
				if ( !prefShareList.contains( appInfo.activityInfo.packageName ) ) {
					prefShareList.add( appInfo.activityInfo.packageName );
				}
				else {
					continue;
				}
				
				// Need to exit when we have reached numDefaults
				if ( prefShareList.size() >= numDefaults ) {
					return prefShareList;
				}
			}
		}

		return prefShareList;
	}

	public boolean applicationExists( String targetPackage ) {
		PackageManager packageManager = getPackageManager();

		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is the only signal used here.
			packageManager.getPackageInfo( targetPackage, PackageManager.GET_META_DATA );
		}
		catch ( NameNotFoundException e ) {
			return false;
		}
		return true;
	}

	private void setClickListeners( final int numDefaults ) {

		// Each slot button gets a listener holding its index. The listener reads mShareApps at
		// click time, so a map reloaded in onActivityResult takes effect without rebinding.
		for ( int i = 0; i < numDefaults; i++ ) {

			AviaryHighlightImageButton shareApp = (AviaryHighlightImageButton) mShareApplicationsHolder.getChildAt( i );
			if ( shareApp != null ) {
				shareApp.setOnClickListener( new IndexClickListener( i ) );
			}

		}

		mShareOther.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				TrackingUtils.tagEvent( SharingActivity.this, "sharescreenClick: ShareOther" );
				Intent shareIntent = getShareIntent();
				startActivity( Intent.createChooser( shareIntent, "Share with..." ) );
			}
		} );

		mEmail.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				TrackingUtils.tagEvent( SharingActivity.this, "sharescreenClick: ShareDefaultEmail" );
				Intent shareIntent = getShareIntent();
				// True means the intent was pinned to the user's preferred mail app; otherwise a
				// chooser lists every app that accepts the mail type.
				if ( setDefaultEmailClient( shareIntent ) ) {
					startActivity( shareIntent );
				}
				else {
					startActivity( Intent.createChooser( shareIntent, "Send mail..." ) );
				}
			}
		} );

		mDone.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				TrackingUtils.tagEvent( SharingActivity.this, "sharescreenClick: Done" );
				finish();
			}
		} );

		mShareSettings.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Start new activity here
				Intent shareSettings = new Intent( SharingActivity.this, ShareSettingsActivity.class );
				// ShareSettingsActivity finishes at once if this extra is missing.
				shareSettings.putExtra( "mNumDefaults", numDefaults );
				startActivityForResult( shareSettings, EDIT_SHARE_SETTINGS );
			}
		} );

	}

	/**
	 *	If possible, sets the default email application for sharing.
	 *  Otherwise chooser appears.
	 *  @param intent The intent to modify for sharing via the default email application.
	 */
	public boolean setDefaultEmailClient( Intent intent ) {
		boolean defaultSet = false; // Set flag to pass back to mEmail.setOnClickListener
		PackageManager packageManager = getPackageManager();

		// setType also clears the image data URI set by getShareIntent, leaving only the stream
		// extra to carry the image.
		intent.setType( "message/rfc822" ); // Need this type for packageManager.queryIntentActivities(intent, 0) below
		List<ResolveInfo> possibleMailClients = packageManager.queryIntentActivities( intent, 0 );

		IntentFilter intentForMail = new IntentFilter( Intent.ACTION_SEND );
		try {
			intentForMail.addDataType( "message/rfc822" );
		}
		catch ( MalformedMimeTypeException e ) {
			e.printStackTrace();
		}

		List<IntentFilter> intentFilter = new ArrayList<IntentFilter>();
		intentFilter.add( intentForMail );

		List<ComponentName> defaults = new ArrayList<ComponentName>();
		// Fills defaults with the components the user picked as preferred for the send filter
		// built above.
		packageManager.getPreferredActivities( intentFilter, defaults, null );

		// Note that if no default is set, defaults will be empty

		outer:
		for ( ResolveInfo mailClient : possibleMailClients ) { // For every possible mailClient
			for ( ComponentName defaultMailClient : defaults ) { // Check each preferred default
				if ( mailClient.activityInfo.packageName.equals( defaultMailClient.getPackageName() ) ) { // And see if any of
																											// the possibleMailClients
																											// match a default.
					intent.setPackage( defaultMailClient.getPackageName() ); // Default found! Send user to that application.
					defaultSet = true;
					break outer;
				}
			}
		}
		// Only the first resolver in query order whose package matches a preferred component is
		// used; with no preferred app the flag stays false.
		return defaultSet;
	}

	public void displayPackageNotInstalled( String packageName ) {

		String applicationName = packageName;

		// The raw package name is shown, since no label can be read for a missing package.
		Toast.makeText( this, applicationName + " is not installed on your device, please install it from Google Play", 0 ).show();
	}

	/**
	 * Sets the package on the intent if that package is installed.
	 * 
	 * @param intent The Intent to use for sharing
	 * @param packageName The package to find
	 */
	public boolean setPackage( Intent intent, String packageName ) {
		boolean setPackage = false;
		PackageManager packageManager = getPackageManager();

		try {
			// This throws when the package is absent; the intent is then left untargeted and false
			// is returned.
			packageManager.getPackageInfo( packageName, PackageManager.GET_META_DATA );
			intent.setPackage( packageName );
			setPackage = true;
		}
		catch ( NameNotFoundException e ) {
			setPackage = false;
		}

		return setPackage;
	}

	/**
	 * Called when returning from the share settings activity
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		
		// ShareSettingsActivity sets RESULT_PREFS_CHANGED only after a drop, so any other result,
		// such as leaving without dragging, leaves the buttons as they are.
		if ( requestCode == EDIT_SHARE_SETTINGS && resultCode == ShareSettingsActivity.RESULT_PREFS_CHANGED ) {
			
			PackageManager pm = getPackageManager();
			
			mShareApps = getApplicationMap(); // Load newly saved preferences
			
			// Redraws icons from the reloaded map only; empty slots are not refilled here the way
			// initShareOptions does.
			for ( int i = 0; i < mShareApps.size(); i++ ) {
				try {
					AviaryHighlightImageButton shareApp = (AviaryHighlightImageButton) mShareApplicationsHolder.getChildAt( i );

					if ( shareApp != null ) {
						shareApp.setImageDrawable( pm.getApplicationIcon( mShareApps.get( i ) ) );
					}
				}
				catch ( NameNotFoundException ex ) {
					Log.w( LOG_TAG, "PackageManager could not find icon for " + mShareApps.get( i ) );
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unhooks the listener set in loadImage and drops the task reference.
		if ( mDownloadTask != null ) {
			mDownloadTask.setOnLoadListener( null );
			mDownloadTask = null;
		}
	}

	@Override
	public void onDownloadStart() {}

	@Override
	public void onDownloadComplete( Bitmap result, ImageSizes sizes ) {
		// A null bitmap means the preview could not be loaded, and the screen closes instead of
		// offering to share an image it cannot show.
		if ( result != null ) {
			mImage = (ImageView) findViewById( R.id.aviary_share_image );
			mImage.setImageBitmap( result );
		}
		else {
			Log.w( LOG_TAG, "Could not download preview image, finishing up" );
			finish();
		}
	}

	@Override
	public void onDownloadError( String reason ) {}

	/** Handle clicking on share buttons
	 */
	private final class IndexClickListener implements View.OnClickListener {
		int	index;

		IndexClickListener( int index ) {
			this.index = index;
		}

		@Override
		public void onClick( View v ) {

			PackageManager pm = getPackageManager();
			// The package is read at click time, so the slot's current package is used even after
			// a reload.
			String shareApp = mShareApps.get( index );
			
			// The label lookup also serves as an install check: a missing package shows the notice
			// and stops before any intent is built.
			try {
				String shareAppName = pm.getApplicationLabel( pm.getApplicationInfo( shareApp, 0 ) ).toString();
				TrackingUtils.tagEvent( SharingActivity.this, "sharescreenClick: " + shareAppName );
			}
			catch ( NameNotFoundException ex ) {
				displayPackageNotInstalled( shareApp );
				return;
			}

			Intent indexIntent = getShareIntent();

			// setPackage checks the install again before targeting, so the intent is delivered
			// only within that package.
			if ( setPackage( indexIntent, shareApp ) ) {
				startActivity( indexIntent );
			}
			else {
				displayPackageNotInstalled( shareApp );
			}
		}
	}
	
}
