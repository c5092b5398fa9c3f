/*
 * Hosts the standalone photo grid: it sets up storage, starts a background service init, and acts
 * as the ActivityDelegate that fragments use for settings, tracking, file paths, editor intents
 * and a shared executor. Cursor loading is routed through the activity. A caller registers a
 * LoaderDelegate with reload, and the LoaderManager callbacks then look that delegate up by loader
 * id and forward creation, results and resets to it. Tracking events queued with addEventOnExit
 * stay in a map until onDestroy flushes and uploads them. After that the executor is shut down and
 * accepts no more tasks.
 */
package com.aviary.android.feather;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.aviary.android.feather.common.AviaryIntent;
import com.aviary.android.feather.common.log.LoggerFactory;
import com.aviary.android.feather.common.tracking.AviaryTracker;
import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.common.utils.SDKUtils;
import com.aviary.android.feather.library.Constants;
import com.aviary.android.feather.os.StorageInfo;
import com.aviary.android.feather.util.ImageFileUtils;
import com.aviary.android.feather.utils.SettingsUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GridActivity extends ActionBarActivity implements ActivityDelegate, LoaderManager.LoaderCallbacks<Cursor> {

	@SuppressWarnings ( "unused" )
	static final LoggerFactory.Logger logger = LoggerFactory.getLogger( "GridActivity" , LoggerFactory.LoggerType.ConsoleLoggerType );
	
	/** Disk Cache directory name */
	static final String DISK_CACHE_NAME = "aviary-grid-cache-1";
	
	/** The m handler. */
	private final Handler mHandler = new Handler();
	
	/** The m settings. */
	private SettingsUtils mSettings;
	
	/** The m tracker. */
	private AviaryTracker mTracker;
	
	/** this is set to true if we're in "large layout" mode */
	private boolean isTablet;
	
	/**
	 * Fixed pool of four threads with an unbounded queue, so tasks beyond four wait in line
	 * instead of being rejected; since core size equals max size, the one-second keep-alive does
	 * not retire threads.
	 */
	private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor( 4, 4, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>() );
	
	
	/**
	 * Maps a loader id to the delegate that builds and consumes that loader; reload fills it and
	 * the loader callbacks read it, so an id with no entry gets a null loader and its results are
	 * dropped.
	 */
	HashMap<Integer, LoaderDelegate> mLoaderDelegates = new HashMap<Integer, LoaderDelegate>();
	/*--------------------------------------------------------------------*/
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		logger.error( "StrictMode OFF" );

		super.onCreate( savedInstanceState );

		// The resource flag locks phones to portrait and also picks the formula used in
		// computeMaxImageSize.
		isTablet = getResources().getBoolean( R.integer.aviary_is_tablet );
		
		if ( !isTablet ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}

		setContentView( R.layout.aviary_standalone_grid_activity );
		// The output folder is built before any file paths are requested; a failure here is only
		// printed and does not stop startup.
		initStorage();
		initCDS();
		printVersion();
		
		getTracker().tagEvent( "app:opened" );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		logger.info( "onDestroy" );

		// Events queued by addEventOnExit are written in one open/close tracker session and then
		// uploaded; an empty map skips the tracker entirely.
		if ( mEvents.size() > 0 ) {
			getTracker().open();
			for ( String key : mEvents.keySet() ) {
				getTracker().tagEvent( key, mEvents.get( key ) );
			}
			getTracker().close();
			getTracker().upload();
		}

		// Once this runs, submitOnExecutor returns null for every new task.
		mExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Prints the version.
	 */
	private void printVersion() {

		if ( LoggerFactory.LOG_ENABLED ) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			logger.log( "=== DEVICE INFO ====" );
			logger.log( "screen density: " + metrics.density );
			logger.log( "screen dpi: " + metrics.xdpi + " x " + metrics.ydpi );
			logger.log( "device: " + Build.DEVICE );
			logger.log( "cpu: " + Build.CPU_ABI );
			logger.log( "cpu2: " + Build.CPU_ABI2 );
			logger.log( "manufacter: " + Build.MANUFACTURER );
			logger.log( "model: " + Build.MODEL );
			logger.log( "product: " + Build.PRODUCT );
		}
	}

	public void reload( LoaderDelegate delegate, int loaderID ) {
		logger.info( "forceReload" );
		// The delegate is stored before the loader is touched because onCreateLoader looks it up
		// by this id; a second call with the same id replaces the earlier delegate.
		mLoaderDelegates.put( loaderID, delegate );

		LoaderManager manager = getSupportLoaderManager();
		if ( null != manager ) {
			
			logger.log( "loaderManager.hasRunningLoaders: %b", manager.hasRunningLoaders() );
			
			Loader<Cursor> loader = manager.getLoader( loaderID );
			// An existing loader is abandoned and restarted, so a fresh one is built through
			// onCreateLoader; with no loader, any state for the id is destroyed and a new loader
			// is initialized.
			if ( null != loader ) {
				logger.log( "loader is not null" );
				logger.log( "loader is started: %b", loader.isStarted() );
				logger.log( "loader is abandoned: %b", loader.isAbandoned() );
				logger.log( "loader is reset: %b", loader.isReset() );
				loader.abandon();
				manager.restartLoader( loaderID, null, this );
			} else {
				manager.destroyLoader( loaderID );
				manager.initLoader( loaderID, null, this );
			}
		}
	}
	
	public void destroyLoader( int loaderID ) {
		logger.info( "destroyLoader: %d", loaderID );
		LoaderManager manager = getSupportLoaderManager();
		manager.destroyLoader( loaderID );
	}

	private void initStorage() {
		try {
			StorageInfo.buildStorageOutputFolder( this, getSettings().getTargetStorage() );
		} catch ( Throwable e ) {
			e.printStackTrace();
		}
	}
	
	private void initCDS(){
		// The key lookup and service start run on a plain background thread so onCreate is not
		// delayed; a failure to start the service is only logged.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String[] mKeys = SDKUtils.getKeys( GridActivity.this );
				Intent serviceIntent = AviaryIntent.createCdsInitIntent(getBaseContext(), mKeys[1], mKeys[2] );
				try{
					startService( serviceIntent );
				} catch(Exception e){
					e.printStackTrace();
					logger.error("error starting service: " + e.getMessage());
				}
			}
		});
		t.start();
	}
	
	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data ) {
		logger.info( "onActivityResult, requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data );
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	protected void onResume() {
		logger.info( "onResume" );
		super.onResume();
		// The tracker is reopened on every resume to pair with the close and upload in onPause,
		// and the grid fragment is forced to reload each time the activity returns to the
		// foreground.
		getTracker().open();
		FragmentManager manager = getSupportFragmentManager();
		if ( null != manager ) {
			Fragment fragment = manager.findFragmentById( R.id.grid_fragment );
			if ( null != fragment ) {
				((GridFragment)fragment).forceReload();
			}
		}
	}
	
	@Override
	protected void onPause() {
		logger.info( "onPause" );
		super.onPause();
		getTracker().close();
		getTracker().upload();
	}
	
	@Override
	protected void onStop() {
		logger.info( "onStop" );
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		logger.info( "onStart" );
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		getMenuInflater().inflate( R.menu.aviary_standalone_grid_menu, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// Handle item selection
		boolean result = true;
		int itemId = item.getItemId();
		if ( itemId == R.id.action_settings ) {
			startSettings();
		} else if ( itemId == R.id.action_store ) {
			startTopLevelStore();
		} else {
			result = super.onOptionsItemSelected( item );
		}
		return result;
	}

	private void startSettings() {
		Intent intent = new Intent( this, SettingsActivity.class );
		startActivity( intent );
	}
	
	private void startTopLevelStore() {
		String mKeys[] = SDKUtils.getKeys( this );
		Intent intent = new Intent( this, TopStoreActivity.class );
		// Passes the same key entries that getAviarySDKIntent sends to the editor.
		intent.putExtra( "extra-api-key-secret", mKeys[1] );
		intent.putExtra( "extra-billing-public-key", mKeys[2] );
		startActivity( intent );
	}
	
	private int computeMaxImageSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );

		int mMaxSize;

		// Example: a 1200x1920 tablet uses the short side, 1200 / 0.9 = 1333; a 1080x1920 phone
		// uses the long side, 1920 / 1.3 = 1476 after truncation.
		if ( isTablet ) {
			int displayWidth = Math.min( metrics.widthPixels, metrics.heightPixels );
			mMaxSize = (int)( (double)displayWidth / .9 );
		} else {
			int displayWidth = Math.max( metrics.widthPixels, metrics.heightPixels );
			mMaxSize = (int)( (double)displayWidth / 1.3 );
		}

		return mMaxSize;
	}

	/**
	 * Keyed by event name, so adding the same name again keeps only the latest parameters until
	 * onDestroy flushes them.
	 */
	private HashMap<String, String[]> mEvents = new HashMap<String, String[]>();

	@Override
	public void addEventOnExit( String eventName, String... parameters ) {
		logger.info( "addEventOnExit: %s", eventName );
		mEvents.put( eventName, parameters );
	}

	@Override
	public void removeEventOnExit( String eventName ) {
		logger.info( "removeEventOnExit: %s", eventName );
		mEvents.remove( eventName );
	}

	@Override
	public SettingsUtils getSettings() {
		// Built lazily on first use, and checkVersion runs only at that moment, with the
		// activity's handler.
		if ( mSettings == null ) {
			mSettings = SettingsUtils.getInstance( this );
			mSettings.checkVersion( mHandler );
		}
		return mSettings;
	}

	@Override
	public AviaryTracker getTracker() {
		// The first access opens the tracker and uploads pending data; onCreate triggers this
		// through its tagEvent call.
		if ( mTracker == null ) {
			mTracker = AviaryTracker.getInstance( this );
			mTracker.open();
			mTracker.upload();
		}
		return mTracker;
	}

	@Override
	public File getNextFile() {
		return ImageFileUtils.getSafeImageFile( this, Bitmap.CompressFormat.JPEG, true );
	}

	@Override
	public File getTempFile() {
		logger.info( "getTempFile" );

		// Directory named after the package on external storage; the .nomedia marker is written
		// only when this call creates the directory, and every call returns the same tmp.jpg path
		// inside it.
		File dir = new File( Environment.getExternalStorageDirectory(), getPackageName() );

		if ( !dir.exists() ) {
			if ( dir.mkdir() ) {
				File noMediaFile = new File( dir, ".nomedia" );
				if ( !noMediaFile.exists() ) {
					try {
						IOUtils.saveFile( noMediaFile, "nomedia" );
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				}
			}
		}
		return new File( dir, "tmp.jpg" );
	}

	@Override
	public Intent getAviarySDKIntent( Uri inputUri, Uri outputUri, boolean saveOnNoChanges, Constants.SourceType sourceType ) {

		Intent newIntent = new Intent( "aviary.intent.action.EDIT" );
		newIntent.setComponent( new ComponentName( this, FeatherStandaloneActivity.class ) );
		newIntent.setData( inputUri );

		// Without an explicit output uri, a new JPEG file from getNextFile becomes the output.
		if ( outputUri != null ) {
			newIntent.putExtra( MediaStore.EXTRA_OUTPUT, outputUri );
		} else {
			newIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( getNextFile() ) );
		}
		newIntent.putExtra( "output-format", Bitmap.CompressFormat.JPEG.name() );
		newIntent.putExtra( "source-type", sourceType.name() );
		// Quality falls back to 97 when the setting is absent.
		newIntent.putExtra( "output-quality", getSettings().getInt( "feather_app_output_image_quality", 97 ) );
		newIntent.putExtra( "save-on-no-changes", saveOnNoChanges );
		newIntent.putExtra( "max-image-size", computeMaxImageSize() );
		// The enum ordinal is sent, so reordering that enum changes the value the editor receives.
		newIntent.putExtra( "output-hires-megapixels", getSettings().getOutputImageSize().ordinal() );
		newIntent.putExtra( "app-id", getPackageName() );

		String mKeys[] = SDKUtils.getKeys( this );
		
		newIntent.putExtra( "extra-api-key-secret", mKeys[1] );
		newIntent.putExtra( "extra-billing-public-key", mKeys[2] );

		// The vibration extra is added only when vibration is off, and the tool list only when it
		// is non-empty, so otherwise the editor sees neither key.
		if ( !getSettings().getVibrationEnabled() ) {
			newIntent.putExtra( "tools-vibration-disabled", true );
		}

		final String[] toolList = getSettings().getToolList();
		if ( toolList != null && toolList.length > 0 ) {
			newIntent.putExtra( "tools-list", toolList );
		}
		return newIntent;
	}

	@Override
	public Future<?> submitOnExecutor( Runnable task ) {
		// Returns null instead of throwing once onDestroy has shut the executor down.
		return ( mExecutor == null || mExecutor.isShutdown() ) ? null : mExecutor.submit( task );
	}
	
	@Override
	public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
		logger.info( "onCreateLoader" );
		return mLoaderDelegates.containsKey( id ) ? mLoaderDelegates.get( id ).onCreateLoader( this, id, args ) : null;
	}

	@Override
	public void onLoadFinished( Loader<Cursor> loader, Cursor data ) {
		logger.info( "onLoadFinished: " + loader.getId() );
		logger.verbose( "count: " + data.getCount() );
		// Loading is stopped once a result arrives, so the loader delivers nothing more until
		// reload restarts it; the cursor then goes to the delegate registered for this id.
		loader.stopLoading();
		int id = loader.getId();
		if ( mLoaderDelegates.containsKey( id ) ) {
			mLoaderDelegates.get( id ).onLoaderFinished( id, data );
		}
	}

	@Override
	public void onLoaderReset( Loader<Cursor> loader ) {
		int id = loader.getId();
		logger.info( "onLoaderReset: " + id );
		// The reset is forwarded only when a delegate is registered for the id.
		if ( mLoaderDelegates.containsKey( id ) ) {
			mLoaderDelegates.get( id ).onLoaderReset( id );
		}
	}
}
