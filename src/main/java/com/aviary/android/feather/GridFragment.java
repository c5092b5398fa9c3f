/*
 * Shows the device's MediaStore images in a grid of square thumbnails, and is the screen from
 * which the user shoots, picks, edits, views, deletes and shares photos. A cursor loader,
 * restarted through the host activity's reload and destroyLoader calls, feeds a CursorAdapter
 * whose rows Picasso fills through a disk cache; on faster devices the adapter is wrapped in an
 * entry animator. A content observer and a preference listener both go through one debounced
 * reload runnable, and a broadcast clears the image caches. Editor, camera and gallery requests
 * leave through startActivityForResult and return in onActivityResult, which chains the editor
 * result into the share screen and then back to the top of the grid. Scrolling slides the bottom
 * bar in and out and records the deepest item reached, for tracking.
 */
package com.aviary.android.feather;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.aviary.android.feather.app.DiskCacheWrapper;
import com.aviary.android.feather.app.MultiChoiceManager;
import com.aviary.android.feather.app.SingleChoiceManager;
import com.aviary.android.feather.common.log.LoggerFactory;
import com.aviary.android.feather.common.utils.ApiHelper;
import com.aviary.android.feather.common.utils.IOUtils;
import com.aviary.android.feather.common.utils.SystemUtils;
import com.aviary.android.feather.common.utils.os.AviaryAsyncTask;
import com.aviary.android.feather.library.Constants;
import com.aviary.android.feather.os.StorageInfo;
import com.aviary.android.feather.utils.GalleryUtils;
import com.aviary.android.feather.utils.LocalImageManager;
import com.aviary.android.feather.view.SquareCheckableImageView;
import com.aviary.android.feather.widget.AppRater;
import com.nhaarman.listviewanimations.swinginadapters.SingleAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import it.sephiroth.android.library.disklruimagecache.DiskLruImageCache;
import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Class GridFragment.
 */
@TargetApi (11)
public class GridFragment extends Fragment implements AbsListView.OnScrollListener, MultiChoiceManager.Delegate,
        LoaderDelegate,
        AdapterView.OnItemClickListener, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    final static LoggerFactory.Logger logger = LoggerFactory.getLogger( "GridFragment", LoggerFactory.LoggerType.ConsoleLoggerType );

    // Request codes passed to startActivityForResult and matched again in onActivityResult to
    // decide which flow continues.
    private static final int ACTION_IMAGE_CAPTURE = 10;
    private static final int ACTION_IMAGE_PICK = 11;
    private static final int ACTION_REQUEST_SDK = 0;
    private static final int ACTION_REQUEST_SHARING = 12;

    // Edge length in pixels of each square thumbnail. It starts at 100 and is recomputed from the
    // screen width in onViewCreated before the adapter is built, so every request made by the
    // adapter uses the computed value.
    protected int mThumbSize = 100;
    private GridView mGridView;
    // Holds a MultiChoiceManager on API 14 and up, and stays null otherwise; every use casts it
    // back. On older devices mSingleChoiceManager is set instead, so exactly one of the two is
    // non-null once the view exists.
    protected Object mMultiChoiceManager;
    protected SingleChoiceManager mSingleChoiceManager;
    private View mBottomBar;
    private View mWelcomeView;
    private View mNoPhotosView;
    private ActivityDelegate mDelegate;
    private GridActivity mActivity;
    private DiskCacheWrapper mCache;
    private MyCursorAdapter mAdapter;
    // String form of the Uri returned by the editor. While mTargetUriEnabled is true, the adapter
    // plays an entry animation on the grid cell whose file path equals this string.
    private String mTargetUri;
    private boolean mTargetUriEnabled;

    public static final String[] PROJECTION = {
            ImageColumns._ID, ImageColumns.TITLE, ImageColumns.DATA, ImageColumns.MIME_TYPE, ImageColumns.DATE_ADDED, };

    private Picasso mPicasso;
    private boolean mStarted;
    private boolean mWelcomeViewShown;
    private boolean mGridScrollAvoidTracking;
    // Static, so it lasts for the whole process across fragment instances. It stores what
    // AppRater.execute returned, so a false result lets the next cancelled share try again.
    private static boolean mAppRaterShown;
    private GridAnimator mAnimatorAdapter;
    // Highest last-visible position seen when a scroll comes to rest. It is reported as max_item
    // with the grid_scrolled tracking event.
    private int mScrollMaxItem = 0;
    // Shared by all instances. removeCallbacks with this fragment's own runnable only cancels this
    // fragment's pending reload.
    private static final Handler handler = new Handler();

    // Runs the actual reload. It asks the host activity to reload the loader only while the
    // fragment is attached, added and not hidden, so a reload that was posted before the view went
    // away becomes a no-op.
    private Runnable mReloadRunnable = new Runnable() {

        @Override
        public void run() {
            logger.verbose( "RUN. activity: %b, added: %b, detached: %b, hidden: %b, resumed: %b, visible: %b, started: %b",
                    ( mActivity != null ), isAdded(), isDetached(), isHidden(), isResumed(), isVisible(), isStarted() );
            if ( mActivity != null && isAdded() && !isDetached() && !isHidden() ) {
                logger.warn( "reload" );
                mActivity.reload( GridFragment.this, LOADER_ID );
            } else {
                logger.warn( "skipping..." );
            }
        }
    };

    // Listens for the CLEAR_CACHE action registered in onViewCreated. It drops the disk and memory
    // thumbnail caches only while the fragment is still added to an activity.
    private final BroadcastReceiver mClearCacheReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context, Intent intent ) {
            logger.info( "onReceiver: %s", intent );
            if ( mActivity == null ) return;
            if ( !isAdded() || isDetached() ) return;
            clearCache();
        }
    };

    // Scroll tracking state for the bottom bar. mFirstViewTop is the last seen top of the first
    // visible child, and mFirstViewTopAmount is the distance scrolled since the last bar flip.
    // mAnimationDirection is 1 after a hide, -1 after a show and 0 after a reset.
    int mFirstVisibleItem = -1;
    boolean mScrollStarted;
    View mFirstView;
    int mFirstViewTop, mFirstViewTopAmount;
    int mAnimationDirection;
    int mThreshold;
    int mBottombarAnimationDuration;
    // Derived from the class, so every instance of the same class gets the same id. onCreateLoader
    // answers only this id.
    private final int LOADER_ID = getClass().hashCode();
    private final ContentObserver mContentObserver;

    /**
     * Instantiates a new grid fragment.
     */
    public GridFragment() {
        logger.info( "LOADER_ID: %d", LOADER_ID );

        // Built in the constructor because it needs the static handler and delivers onChange on
        // that handler's thread.
        mContentObserver = new ContentObserver( handler ) {

            @Override
            public void onChange( boolean selfChange ) {
                // The single-argument form, used on older platforms, passes a null Uri; the
                // two-argument form treats that as a match and always reloads.
                onChange( selfChange, null );
            }

            @Override
            public void onChange( boolean selfChange, Uri uri ) {
                logger.info( "onChange: %s, %b", uri, selfChange );
                if ( null != uri && uri.getPath() != null ) {
                    logger.log( "comparing %s with %s", uri.getPath(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath() );
                    // Changes whose path is outside the external images collection are ignored.
                    // For example, a change under the external video collection has a different
                    // path prefix, so it returns before scheduleReload.
                    if ( !uri.getPath().startsWith( MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath() ) ) {
                        logger.warn( "uris don't match" );
                        return;
                    }
                }
                // The 100 ms delay lets a burst of MediaStore notifications collapse into one
                // reload, because each call to scheduleReload removes the reload that is still
                // pending.
                scheduleReload( 100 );
            }
        };
    }

    // Debounces reloads. A positive delay replaces any pending run with a new delayed one. Zero or
    // a negative delay runs the reload at once on the calling thread, after first cancelling the
    // pending one so it cannot run a second time.
    private void scheduleReload( long delay ) {
        logger.info( "scheduleReload: %d", delay );
        handler.removeCallbacks( mReloadRunnable );

        if ( delay > 0 ) {
            handler.postDelayed( mReloadRunnable, delay );
        } else {
            mReloadRunnable.run();
        }
    }

    // Unchecks every item in the list's choice state and also resets the checked look of the cells
    // now on screen. Off-screen cells pick up their state from isItemChecked when bindView runs.
    // Before API 14 this does nothing.
    private void clearChoices() {
        if ( ApiHelper.AT_LEAST_14 ) {
            mGridView.clearChoices();

            int first = mGridView.getFirstVisiblePosition();
            int last = mGridView.getLastVisiblePosition();

            if ( first >= 0 && last >= first ) {
                // Child indexes run from 0 to last - first. For example, with positions 12 to 20
                // visible, children 0 to 8 are reset.
                for ( int i = 0; i <= ( last - first ); i++ ) {

                    View view = mGridView.getChildAt( i );
                    if ( view != null ) {
                        ViewHolder holder = (ViewHolder) view.getTag();

                        if ( holder != null ) {
                            holder.imageView.setChecked( false );
                        }
                    }
                }
            }
        }
    }

    // ~~~ MultiChoiceModeListener Methods
    // -------------------------------------------------------------------

    /*
     * (non-Javadoc)
     * @see com.aviary.android.feather.app.MultiChoiceManager.Delegate#onActionModeCreated()
     */
    @Override
    public void onActionModeCreated() {
        logger.info( "onActionModeCreated" );
        hideWelcomeMessage();
    }

    @Override
    public void onActionModeDestoyed() {
        // Called when the contextual action bar closes.
        logger.info( "onActionModeDestroyed" );
        // uncheck the selected items
        clearChoices();
        hideWelcomeMessage();
    }

    @Override
    public void onActionItemClicked( int resId ) {
        logger.info( "onActionItemclicked" );
        hideWelcomeMessage();
    }

    @Override
    public SparseBooleanArray getSelectedItemPositions() {
        return mGridView.getCheckedItemPositions();
    }

    @Override
    public long[] getCheckedItemIds() {
        return mGridView.getCheckedItemIds();
    }

    @Override
    public int getSelectedItemCount() {
        return mGridView.getCheckedItemCount();
    }

    // ~~~~~~~~ Delegate methods
    // ---------------------------------------------------------------

    @Override
    public int getItemMediaType( Object cursor ) {
        return mAdapter.getItemMediaType( (Cursor) cursor );
    }

    @Override
    public int getItemSupportedOperations( Object cursor ) {
        return mAdapter.getItemSupportedOperations( (Cursor) cursor );
    }

    @Override
    public Uri getItemUri( Object cursor ) {
        return mAdapter.getItemUri( (Cursor) cursor );
    }

    @Override
    public Object getItemAtPosition( int position ) {
        return mGridView.getItemAtPosition( position );
    }

    // Deletes through the ContentResolver and returns the number of rows removed. A reload is
    // scheduled only when at least one row went away, so a failed or empty delete leaves the grid
    // as it is.
    @Override
    public int deleteItem( Uri uri ) {
        logger.info( "deleteItem: " + uri );
        mDelegate.getTracker().tagEvent( "app: photo_deleted" );
        int deleted = getContext().getContentResolver().delete( uri, null, null );
        if ( deleted > 0 ) {
            scheduleReload( 100 );
        }
        return deleted;
    }

    @Override
    public Uri getItemUriAtPosition( int i ) {
        // CursorAdapter.getItem moves the shared cursor to position i and returns it, so the Uri
        // is read from that row's _ID.
        return mAdapter.getItemUri( (Cursor) mAdapter.getItem( i ) );
    }

    @Override
    public String getItemPathAtPosition( int position ) {
        return mAdapter.getItemPath( (Cursor) mAdapter.getItem( position ) );
    }

    @Override
    public void onItemCheckedStateChanged( int position, long id, boolean checked ) {
        logger.info( "onItemCheckedStatechanged: %d", position );
        // Turns the adapter position into a child index. For example, position 25 with first
        // visible position 21 gives child 4. Positions that are not on screen are skipped here and
        // get their checked state from bindView when they scroll in.
        int fPosition = position - mGridView.getFirstVisiblePosition();

        if ( fPosition >= 0 && fPosition < mGridView.getChildCount() ) {
            View view = mGridView.getChildAt( fPosition );

            if ( view != null ) {
                ViewHolder holder = (ViewHolder) view.getTag();

                if ( holder != null ) {
                    holder.imageView.setChecked( checked );
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void editItemAtPosition( int i, String from ) {
        logger.info( "editItemAtPosition: %d, from: %s", i, from );
        // Out-of-range positions are ignored, so a stale index from a selection manager cannot
        // move the cursor past its end.
        if ( i < 0 || i >= mAdapter.getCount() ) return;
        Uri uri = mAdapter.getItemUri( (Cursor) mAdapter.getItem( i ) );
        if ( uri != null ) {
            // Opens the editor with no output Uri and saveWithNoChanges false. The position goes
            // along for tracking only.
            startFeather( uri, null, false, Constants.SourceType.Grid, i );
        }
    }

    @Override
    public void viewFullImage( Uri uri, String mimetype ) {
        logger.info( "viewFullImage: %s", uri );
        mDelegate.getTracker().tagEvent( "app: photo_view_initiated" );

        Intent intent = new Intent( Intent.ACTION_VIEW );
        Uri finalUri = uri;
        String scheme = uri.getScheme();
        if ( TextUtils.isEmpty( scheme ) ) {
            String filepath = uri.getPath();

            if ( filepath != null ) {
                if ( !filepath.startsWith( "file:" ) ) {
                    filepath = "file://" + filepath;
                }

                finalUri = Uri.parse( filepath );
            } else {
                return;
            }
        }
        // The type is declared as image/jpeg for every image sent to the viewer.
        intent.setDataAndType( finalUri, "image/jpeg" );
        try {
            startActivity( intent );
        } catch ( ActivityNotFoundException e ) {
            Toast.makeText( getActivity(), R.string.feather_activity_not_found, Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public void viewImageDetails( Uri uri, String mimetype ) {
        logger.info( "viewImageDetails: %s", uri );
        mDelegate.getTracker().tagEvent( "app: photo_detail_initiated" );
        final Intent intent = new Intent( getActivity(), ImageInfoActivity.class );
        intent.setData( uri );
        startActivity( intent );
    }

    @Override
    public void setImageAs( Uri uri, String mimetype ) {
        logger.info( "setImageAs" );
        mDelegate.getTracker().tagEvent( "app: photo_set_as_initiated" );
        Intent intent = new Intent();
        intent.setDataAndType( uri, mimetype );

        // The read grant lets whichever app the user picks in the chooser read a content Uri it
        // would otherwise have no access to.
        intent.setFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
        intent.setAction( Intent.ACTION_ATTACH_DATA ).putExtra( "mimeType", mimetype );

        startActivity( Intent.createChooser( intent, getString( R.string.feather_standalone_set_as ) ) );
    }

    @Override
    public void onShareTargetSelected( Intent intent, int count ) {
        logger.info( "onShareTargetSelected" );
        mDelegate.getTracker().tagEvent( "app: photo_share_initiated", "count", String.valueOf( count ) );
    }

    // ~~~~~~~~ Fragment Methods
    // ---------------------------------------------------------------

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        logger.info( "onCreateView" );
        return inflater.inflate( R.layout.aviary_standalone_grid_fragment, container, false );
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @TargetApi (11)
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        logger.info( "onViewCreated" );

        super.onViewCreated( view, savedInstanceState );

        GalleryUtils.initialize( getActivity() );

        // Thumb size is the screen width, less two margins per column, split across the columns.
        // For example, a width of 720, 3 columns and a margin of 6 give 720 - 36 = 684, and 684 /
        // 3 = 228 pixels per side.
        int margin = getResources().getDimensionPixelSize( R.dimen.grid_item_padding );
        int width = getResources().getDisplayMetrics().widthPixels;
        int numColumns = getResources().getInteger( R.integer.grid_num_columns );
        int avail_width = width - ( numColumns * 2 * margin );

        mThumbSize = (int) Math.ceil( avail_width / numColumns );
        mGridView = (GridView) view.findViewById( R.id.grid );

        mGridView.setOnScrollListener( this );
        mGridView.setOnItemClickListener( this );

        logger.log( "margin: %d", margin );
        logger.log( "width: %d", width );
        logger.log( "avail_width: %d", avail_width );
        logger.log( "thumb size: %d", mThumbSize );

        // Modal multiple choice with an action-mode listener exists only from API 14. Older
        // devices get the single-choice manager, which registers itself on the grid, and context
        // menu picks are routed to it in onContextItemSelected.
        if ( ApiHelper.AT_LEAST_14 ) {
            mMultiChoiceManager = new MultiChoiceManager( getActivity() );
            ( (MultiChoiceManager) mMultiChoiceManager ).setDelegate( this );
            mGridView.setChoiceMode( GridView.CHOICE_MODE_MULTIPLE_MODAL );
            mGridView.setMultiChoiceModeListener( (AbsListView.MultiChoiceModeListener) mMultiChoiceManager );
        } else {
            mSingleChoiceManager = new SingleChoiceManager( getActivity() );
            mSingleChoiceManager.setDelegate( this );
            mSingleChoiceManager.registerView( mGridView );
        }

        // welcome message
        mWelcomeView = view.findViewById( R.id.welcome_message );
        mNoPhotosView = view.findViewById( R.id.no_photos_view );

        mBottomBar = view.findViewById( R.id.bottombar );
        View buttonCamera = view.findViewById( R.id.button1 );
        View buttonGallery = view.findViewById( R.id.button2 );
        mThreshold = getResources().getDimensionPixelSize( R.dimen.grid_bottombar_threshold );
        mBottombarAnimationDuration = getResources().getInteger( R.integer.grid_bottombar_animation );

        buttonCamera.setOnClickListener( this );
        buttonGallery.setOnClickListener( this );
        mWelcomeView.setOnClickListener( this );
        // mCache comes from onAttach, which runs before this method. It is null if the disk cache
        // could not be opened.
        mAdapter = new MyCursorAdapter( getActivity(), mThumbSize, mCache, null, false );

        // The entry-animation wrapper is used only on API 16 and up with a CPU clock of at least
        // 1000 MHz. Otherwise the grid binds the cursor adapter directly and mAnimatorAdapter
        // stays null.
        if ( Build.VERSION.SDK_INT >= 16 ) {
            if ( SystemUtils.getCpuMhz() >= 1000 ) {
                mAnimatorAdapter = new GridAnimator( mAdapter );
                mAnimatorAdapter.setAbsListView( mGridView );
                mGridView.setAdapter( mAnimatorAdapter );
            } else {
                mGridView.setAdapter( mAdapter );
            }
        } else {
            mGridView.setAdapter( mAdapter );
        }

        // These three registrations are undone in onDestroyView. Each one must stay paired with
        // its release, or a later view creation would register the same object twice.
        mDelegate.getSettings().getSharedPreferences().registerOnSharedPreferenceChangeListener( this );
        getActivity().getContentResolver().registerContentObserver( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mContentObserver );
        getActivity().registerReceiver( mClearCacheReceiver, new IntentFilter( "aviary.intent.action.CLEAR_CACHE" ) );
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        logger.info( "onContextItemSelected: %s", item );

        // Only the pre-API 14 single-choice path uses context menus. If it does not handle the
        // item, the normal fragment handling runs.
        if ( mSingleChoiceManager != null ) {
            if ( mSingleChoiceManager.onContextItemSelected( item ) ) return true;
        }

        return super.onContextItemSelected( item );
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        logger.info( "onActivityCreated" );
        super.onActivityCreated( savedInstanceState );
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach( Activity activity ) {
        logger.info( "onAttach: %s", activity );
        super.onAttach( activity );

        // The host must be both a GridActivity and an ActivityDelegate; either cast throws
        // ClassCastException otherwise. mActivity is never cleared, which is why the reload
        // runnable also checks isAdded.
        mActivity = (GridActivity) activity;
        mDelegate = (ActivityDelegate) activity;

        try {
            // The disk cache is limited to 20971520 bytes (20 MiB). If opening it throws, the
            // exception is only printed and mCache stays null, so thumbnails load without the disk
            // cache.
            DiskLruImageCache cache = new DiskLruImageCache( activity, "aviary-grid-cache-1", 20971520 );
            logger.log( "disk cache, max_size: %d, size: %d", cache.getMaxSize(), cache.size() );
            mCache = new DiskCacheWrapper( mDelegate, cache );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        mPicasso = Picasso.with( activity );
        // Batching is turned off on the shared Picasso instance. clearCache later clears the
        // memory cache of this same instance.
        mPicasso.setUseBatch( false );
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        logger.info( "onStart" );
        super.onStart();
        mStarted = true;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        logger.info( "onStop" );

        super.onStop();

        // After returning from the editor or the share screen, the pending grid_scrolled exit
        // event is dropped, because startFeather has already tagged it. Otherwise it is queued
        // with the deepest item reached.
        if ( mGridScrollAvoidTracking )
            mDelegate.removeEventOnExit( "app: grid_scrolled" );
        else
            mDelegate.addEventOnExit( "app: grid_scrolled", "max_item", String.valueOf( mScrollMaxItem ) );
        mStarted = false;
    }

    @Override
    public void onResume() {
        logger.info( "onResume" );
        super.onResume();
    }

    @Override
    public void onPause() {
        logger.info( "onPause" );
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        logger.info( "onCreate" );
        super.onCreate( savedInstanceState );
    }

    @Override
    public void onDestroyView() {
        logger.info( "onDestroyView" );
        super.onDestroyView();

        // listener
        handler.removeCallbacks( mReloadRunnable );
        mDelegate.getSettings().getSharedPreferences().unregisterOnSharedPreferenceChangeListener( this );

        getActivity().getContentResolver().unregisterContentObserver( mContentObserver );
        getActivity().unregisterReceiver( mClearCacheReceiver );

        // CursorAdapter.changeCursor closes the previous cursor. The grid is then detached from
        // its adapter, and the welcome view fades out if it is still showing.
        if ( mAdapter != null ) mAdapter.changeCursor( null );
        if ( mSingleChoiceManager != null ) mSingleChoiceManager.registerView( null );

        mGridView.setAdapter( null );
        hideWelcomeMessage();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        logger.info( "onDetach" );
        // mDelegate is cleared here, so any path that reaches it afterwards needs a new onAttach
        // first. closeSilently releases the disk cache, and an exception while closing is not
        // passed on.
        mDelegate = null;
        IOUtils.closeSilently( mCache );
        super.onDetach();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onHiddenChanged(boolean)
     */
    @Override
    public void onHiddenChanged( boolean hidden ) {
        logger.info( "onHiddenChange: " + hidden );
        super.onHiddenChanged( hidden );
    }

    // Mirrors onStart and onStop. It is read only for logging by the reload runnable.
    boolean isStarted() {
        return mStarted;
    }

    // ~~~~~~~~ AdapterViewListener methods
    // ---------------------------------------------------------------

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // A plain tap opens the editor for that cell. In modal choice mode while selecting, the
        // list itself handles taps as check toggles.
        hideWelcomeMessage();
        editItemAtPosition( position, "grid" );
    }

    // ~~~~~~~~ Activity Methods
    // ---------------------------------------------------------------
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        logger.info( "onActivityResult, requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data );

        super.onActivityResult( requestCode, resultCode, data );

        // Successful results branch by request. Camera results use the temp file the camera wrote,
        // not the returned intent, and force saving even without edits. Gallery results pass on
        // the picked Uri. Editor results move on to the share screen.
        if ( resultCode == Activity.RESULT_OK ) {

            if ( requestCode == ACTION_IMAGE_CAPTURE ) {
                File f = mDelegate.getTempFile();
                logger.log( "uri: " + f );
                logger.log( "camera data: " + data );
                if ( f != null ) {
                    startFeather( Uri.fromFile( f ), null, true, Constants.SourceType.Camera, -1 );
                }
            } else if ( requestCode == ACTION_IMAGE_PICK ) {
                startFeather( data.getData(), null, false, Constants.SourceType.Gallery, -1 );
            } else if ( requestCode == ACTION_REQUEST_SDK ) {
                onAviarySDKResult( data.getData() );
            }

        } else {
            // When the share screen closes with anything other than RESULT_OK, the app-rating
            // prompt is tried once per process.
            if ( requestCode == ACTION_REQUEST_SHARING ) {

                if ( !mAppRaterShown ) {
                    new InitializeAppRaterAsyncTask().execute();
                }
            }
        }

        // The share screen's return, whatever its result, arms the entry animation for the saved
        // image when one is known. It scrolls to the top, where the newest image sits under the
        // _ID DESC sort, and shows the saved toast.
        if ( requestCode == ACTION_REQUEST_SHARING ) {
            mTargetUriEnabled = ( null != mTargetUri );
            logger.log( "mTargetUri: %s", mTargetUri );
            logger.log( "mTargetUriEnabled: %b", mTargetUriEnabled );

            mGridScrollAvoidTracking = true;
            setGridSelection( 0 );
            flipTopBar();
        } else if ( requestCode == ACTION_REQUEST_SDK ) {
            mGridScrollAvoidTracking = true;
        }
    }

    /**
     * On aviary sdk result.
     * 
     * @param uri the uri
     */
    private void onAviarySDKResult( Uri uri ) {
        logger.info( "onAviarySDKResult: %s", uri );
        // The grid goes back to the top, and the share screen opens for the saved image.
        // mTargetUri is set after the launch; that is fine, because the result only arrives in a
        // later onActivityResult.
        setGridSelection( 0 );

        Intent intent = new Intent( getActivity(), ShareActivity.class );
        intent.setData( uri );
        startActivityForResult( intent, ACTION_REQUEST_SHARING );

        mTargetUri = null != uri ? uri.toString() : null;
        mTargetUriEnabled = false;
        logger.log( "mTargetUri: %s", mTargetUri );
    }

    /**
     * Sets the grid selection.
     * 
     * @param selected the new grid selection
     */
    private void setGridSelection( int selected ) {
        logger.info( "setGridSelection: %d", selected );
        mGridView.setSelection( selected );
    }

    // ~~~~~~~~ OnScrollListener methods
    // ---------------------------------------------------------------
    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        // State 1 is AbsListView's touch-scroll state. It hides the welcome tip, stops entry
        // animations during drags and takes the first child's top as the reference for the bar
        // movement. State 0, the idle state, ends tracking and updates the deepest visible
        // position.
        if ( scrollState == 1 ) {
            hideWelcomeMessage();

            if ( mAnimatorAdapter != null ) mAnimatorAdapter.setShouldAnimate( false );

            if ( view.getChildCount() > 0 ) {
                mFirstView = view.getChildAt( 0 );
                if ( null == mFirstView ) return;
                mFirstViewTop = mFirstView.getTop();
                mScrollStarted = true;
            }

            // Both are reset even when there are no children, so every drag starts the bar logic
            // from zero.
            mFirstViewTopAmount = 0;
            mAnimationDirection = 0;
        } else if ( scrollState == 0 ) {
            mFirstVisibleItem = -1;
            mScrollStarted = false;
            mScrollMaxItem = Math.max( mScrollMaxItem, view.getLastVisiblePosition() );
        }
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

        // An empty grid has no child whose movement can be measured.
        if ( 0 == totalItemCount ) return;

        if ( mScrollStarted ) {
            // When the first visible item changes, the reference switches to the new child 0 and
            // its own top. Without this, the jump between two different views would be counted as
            // scroll distance.
            if ( mFirstVisibleItem != firstVisibleItem ) {
                mFirstVisibleItem = firstVisibleItem;
                mFirstView = view.getChildAt( 0 );
                if ( null == mFirstView ) return;
                mFirstViewTop = mFirstView.getTop();
            }
            int newTop = mFirstView.getTop();
            // delta is positive when the content moves up and negative when it moves down. For
            // example, with a threshold of 20, three moves of 8 px up add up to 24, and the bar is
            // flipped.
            int delta = ( mFirstViewTop - newTop );
            mFirstViewTopAmount += delta;
            mFirstViewTop = newTop;

            final int barHeight = mBottomBar.getHeight();

            // Once the running total passes the threshold, the bar animates only if the direction
            // changed, so repeated totals in the same direction do not restart the animation. The
            // total resets after every crossing.
            if ( Math.abs( mFirstViewTopAmount ) > mThreshold ) {
                if ( mFirstViewTopAmount > 0 ) {
                    if ( mAnimationDirection != 1 ) flipBottomBar( View.VISIBLE, barHeight );
                    mAnimationDirection = 1;
                } else {
                    if ( mAnimationDirection != -1 ) flipBottomBar( View.GONE, barHeight );
                    mAnimationDirection = -1;
                }
                mFirstViewTopAmount = 0;
            }
        }
    }

    private void startFeather( Uri inputUri, Uri outputUri, boolean saveWithNoChanges, Constants.SourceType source, int position ) {
        logger.info( "inputUri: %s", inputUri );
        // The editor intent comes from the delegate. Disarming mTargetUriEnabled stops the cells
        // rebound while the editor is open from playing the entry animation.
        Intent newIntent = mDelegate.getAviarySDKIntent( inputUri, outputUri, saveWithNoChanges, source );
        mTargetUriEnabled = false;
        startActivityForResult( newIntent, ACTION_REQUEST_SDK );

        // The selection is reported 1-based. Gallery and camera starts pass -1, which is reported
        // as 0.
        mDelegate.getTracker().tagEvent( "app: editorOpened", "clickedFrom", source.name(), "selection", String.valueOf( position + 1 ) );
        mDelegate.getTracker().tagEvent( "app: grid_scrolled", "max_item", String.valueOf( mScrollMaxItem ) );

    }

    private void startCameraApp() {
        mDelegate.getTracker().tagEvent( "app: camera_initiated" );

        // Without external storage there is nowhere for the camera to write its full-size output,
        // so only a toast is shown.
        if ( !StorageInfo.isExternalStorageAvailable() ) {
            Toast.makeText( getActivity(), R.string.feather_standalone_sdcard_not_mounted, Toast.LENGTH_LONG ).show();
        } else {
            Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

            Uri uri;
            // The temp file may be null; Uri.fromFile then throws NullPointerException, which is
            // caught here and shown as a toast.
            try {
                uri = Uri.fromFile( mDelegate.getTempFile() );
                logger.log( "uri: " + uri );
            } catch ( NullPointerException e ) {
                Toast.makeText( getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG ).show();
                return;
            }

            // The camera writes the full image to the temp file. onActivityResult reads it back
            // from getTempFile for that reason and does not use the returned data.
            intent.putExtra( MediaStore.EXTRA_OUTPUT, uri );

            try {
                startActivityForResult( intent, ACTION_IMAGE_CAPTURE );
            } catch ( ActivityNotFoundException e ) {
                Toast.makeText( getActivity(), e.getMessage(), Toast.LENGTH_SHORT ).show();
            }
        }
    }

    private void pickFromGallery() {
        mDelegate.getTracker().tagEvent( "app: photo_selection_initiated" );
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.setType( "image/*" );
        Intent chooser = Intent.createChooser( intent, getString( R.string.feather_standalone_choose_picture ) );
        startActivityForResult( chooser, ACTION_IMAGE_PICK );

    }

    @Override
    public void onClick( View v ) {
        logger.info( "onClick" );
        hideWelcomeMessage();
        int id = v.getId();

        if ( id == R.id.button1 ) {
            startCameraApp();
        } else if ( id == R.id.button2 ) {
            pickFromGallery();
        }
    }

    // Waits one second on a background thread, then shows the rating prompt if the activity still
    // exists. The result is kept in the static flag so a prompt that was shown is not repeated.
    private class InitializeAppRaterAsyncTask extends AviaryAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground( Void... params ) {
            SystemUtils.trySleep( 1000 );
            return null;
        }

        @Override
        protected void PostExecute( Void result ) {
            Activity activity = getActivity();
            if ( validActivity( activity ) ) {
                mAppRaterShown = new AppRater( activity ).execute();
            }
        }

        private boolean validActivity( Activity activity ) {
            if ( activity == null ) return false;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if ( ApiHelper.AT_LEAST_17 ) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }

        @Override
        protected void PreExecute() {}
    }

    private void flipTopBar() {
        logger.info( "flipTopBar" );
        // Can run after detaching, so a missing activity skips the toast.
        if ( getActivity() == null ) return;
        Toast.makeText( getActivity(), R.string.feather_standalone_photo_been_saved, Toast.LENGTH_SHORT ).show();
    }

    // Runs after each load. Any photo removes the no-photos view for good. The welcome tip fades
    // in at most once per fragment, and only when the settings key is absent. An empty load shows
    // the no-photos view and also writes the key, so the tip is then never shown, even after
    // photos arrive.
    private void showWelcomeMessageIfRequired( int count ) {
        if ( count > 0 ) {
            if ( null != mNoPhotosView ) {
                removeViewFromParent( mNoPhotosView );
                mNoPhotosView = null;
            }

            if ( mWelcomeViewShown == false && mWelcomeView != null ) {
                if ( mWelcomeView.getVisibility() == View.GONE ) {
                    if ( !mDelegate.getSettings().contains( "aviary-standalone-grid-welcome-1" ) ) {

                        mDelegate.getSettings().putBoolean( "aviary-standalone-grid-welcome-1", true );
                        mWelcomeView.setVisibility( View.VISIBLE );
                        // The tip is placed half a bottom-bar height above its layout position,
                        // and its alpha is set to 0 before the delayed fade-in starts.
                        ViewHelper.setTranslationY( mWelcomeView, -mBottomBar.getHeight() / 2 );
                        ViewHelper.setAlpha( mWelcomeView, 0 );

                        ObjectAnimator animator = ObjectAnimator.ofFloat( mWelcomeView, "alpha", 0, 1 );
                        animator.setStartDelay( getResources().getInteger( R.integer.grid_welcome_message_delay ) );
                        animator.start();
                    }
                }
            }
        } else {
            // no photos
            mDelegate.getSettings().putBoolean( "aviary-standalone-grid-welcome-1", true );

            if ( null != mNoPhotosView ) {
                mNoPhotosView.setVisibility( View.VISIBLE );
            }

        }
        // Set for every call, so the welcome check runs once per fragment instance. Later loads
        // only update the no-photos view.
        mWelcomeViewShown = true;
    }

    /**
     * Removes the view from parent.
     * 
     * @param view the view
     */
    private static void removeViewFromParent( View view ) {
        if ( null != view ) {
            if ( view.getParent() != null ) {
                ( (ViewGroup) view.getParent() ).removeView( view );
            }
        }
    }

    // Fades from the current alpha, which may be part-way through the fade-in, to 0 over 200 ms.
    // The view is then detached and the field nulled, so later calls do nothing. A call made while
    // the fade is running starts a second fade.
    private void hideWelcomeMessage() {
        if ( mWelcomeView != null && mWelcomeView.getVisibility() == View.VISIBLE ) {

            ObjectAnimator animator = ObjectAnimator.ofFloat( mWelcomeView, "alpha", ViewHelper.getAlpha( mWelcomeView ), 0 );
            animator.addListener( new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart( Animator animation ) {}

                @Override
                public void onAnimationEnd( Animator animation ) {
                    mWelcomeView.setOnClickListener( null );
                    removeViewFromParent( mWelcomeView );
                    mWelcomeView = null;
                }

                @Override
                public void onAnimationCancel( Animator animation ) {}

                @Override
                public void onAnimationRepeat( Animator animation ) {}
            } );
            animator.setDuration( 200 );
            animator.start();
        }
    }

    // slides the bottom bar out of view (VISIBLE) or back into place (GONE)
    private void flipBottomBar( int visibility, int height ) {
        // The visibility argument only picks the target offset; the bar's own visibility is never
        // changed.
        ObjectAnimator.ofFloat( mBottomBar, "translationY", ( visibility == View.GONE ) ? 0 : height )
                .setDuration( mBottombarAnimationDuration ).start();
    }

    // ~~~~~~ CACHE/CLEAR
    protected void clearCache() {
        logger.info( "clearCache" );
        // clear disk cache
        if ( mCache != null ) {
            mCache.clear();
        }
        // clear memory cache
        mPicasso.clearCache();
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
        logger.info( "onSharedPreferenceChanged: %s", key );

        // A change to the chosen albums changes the query's WHERE clause, so the old loader is
        // destroyed and the next reload builds a new one through onCreateLoader.
        if ( "feather_app_local_album_list".equals( key ) ) {
            mActivity.destroyLoader( LOADER_ID );
            scheduleReload( 100 );
        }
    }

    @Override
    public void forceReload() {
        logger.info( "forceReload" );
        // Zero delay runs the reload right away instead of waiting the debounce period.
        scheduleReload( 0 );
    }

    // ~~~~~~ LoaderManager methods
    // ---------------------------------------------------

    @Override
    public Loader<Cursor> onCreateLoader( Context context, int id, Bundle args ) {
        logger.info( "onCreateLoader" );
        CursorLoader loader = null;

        // Only this fragment's id gets a loader; any other id returns null.
        if ( id == LOADER_ID ) {
            long aviary_album_id = LocalImageManager.getAviaryBucketId( context );
            logger.log( "aviary bucket: %d", aviary_album_id );
            Long[] album_ids = mDelegate.getSettings().getLocalSourceAlbums();
            logger.log( "album_ids: %d", album_ids.length );
            ArrayList<Long> mBucketIds = new ArrayList<Long>( Arrays.asList( album_ids ) );
            // "1 = 1" matches every row, so an empty album selection shows all external images,
            // and the app's own bucket is not added.
            String mBucketWhere = "1 = 1";

            // With albums chosen, the app's own bucket is appended when it exists (not -1). For
            // example, albums 5 and 9 plus bucket 42 give a BUCKET_ID IN clause over 5, 9 and 42.
            if ( mBucketIds.size() > 0 ) {

                if ( aviary_album_id != -1 ) {
                    mBucketIds.add( aviary_album_id );
                }

                mBucketWhere = MediaStore.Images.Media.BUCKET_ID + " IN " + GalleryUtils.formatWhereInClause( mBucketIds );
            }

            // Sorting by _ID descending puts the most recently inserted images first, which is why
            // returning from sharing scrolls to position 0.
            loader = new CursorLoader( context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, mBucketWhere, null,
                    MediaStore.Images.Media._ID + " DESC" );
        }

        return loader;
    }

    @Override
    public void onLoaderFinished( int id, Cursor data ) {
        int size = 0;
        logger.info( "onLoaderFinished: %d, resumed: %b", id, isResumed() );

        if ( null != data ) size = data.getCount();
        // changeCursor swaps the new cursor in and closes the old one. The count is read first so
        // the welcome logic still works when data is null.
        mAdapter.changeCursor( data );

        showWelcomeMessageIfRequired( size );
    }

    @Override
    public void onLoaderReset( int i ) {
        logger.info( "onLoaderReset: %d", i );
    }

    // ~~~~~~~ Private Classes
    // -----------------------------------------------------------
    static class ViewHolder {
        /**
         * Cached in the cell's tag by bindView so the image view is looked up only once per
         * recycled view. The checked-state code reads it back through getTag.
         */
        SquareCheckableImageView imageView;
    }

    /**
     * The Class MyCursorAdapter.
     */
    class MyCursorAdapter extends CursorAdapter {

        /**
         * The same value is returned for every item, whatever the cursor holds.
         */
        private final static int SUPPORTED_OPERATIONS = 125;

        private long mNewViewAnimationDuration;
        private final int mThumbSize;
        private final DiskCacheWrapper mCache;

        /**
         * Column indexes must follow the order of PROJECTION; reordering that array without
         * changing these would read the wrong columns.
         */
        private static final int INDEX_ID = 0;
        private static final int INDEX_TITLE = 1;
        private static final int INDEX_DATA = 2;
        private static final int INDEX_MIME_TYPE = 3;
        private static final int INDEX_DATE_ADDED = 4;

        public MyCursorAdapter( Context context, int thumbSize, DiskCacheWrapper cache, Cursor c, boolean autoRequery ) {
            super( context, c, autoRequery );
            mNewViewAnimationDuration = context.getResources().getInteger( android.R.integer.config_mediumAnimTime );
            mThumbSize = thumbSize;
            mCache = cache;
        }

        @Override
        public boolean hasStableIds() {
            // Ids come from the MediaStore _ID column. The list's getCheckedItemIds depends on
            // them staying fixed across reloads.
            return true;
        }

        @Override
        public View newView( Context context, Cursor cursor, ViewGroup parent ) {
            return LayoutInflater.from( context ).inflate( R.layout.aviary_standalone_grid_item, parent, false );
        }

        @Override
        public void bindView( final View view, final Context context, final Cursor cursor ) {
            final long id = cursor.getLong( INDEX_ID );
            final int position = cursor.getPosition();
            ViewHolder holder = (ViewHolder) view.getTag();

            if ( holder == null ) {
                holder = new ViewHolder();
                holder.imageView = (SquareCheckableImageView) view.findViewById( R.id.image );
                view.setTag( holder );
            }

            final Uri uri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( id ) );
            final ImageView imageView = holder.imageView;
            final Object tag = holder.imageView.getTag();

            // A recycled cell that already shows this same image is left untouched. The tag is set
            // only after a successful load, so a cell whose load failed or was still running is
            // loaded again.
            if ( tag != null && tag instanceof Uri && uri.equals( tag ) ) {
                if ( holder.imageView.getDrawable() != null ) {
                    logger.verbose( "image already loaded.." );
                    return;
                }
            }

            // The old bitmap and tag are cleared first so a recycled cell never shows the previous
            // row's image while the new one loads.
            holder.imageView.setImageBitmap( null );
            holder.imageView.setTag( null );

            if ( ApiHelper.AT_LEAST_14 ) {
                // Re-applies the list's checked state, because recycled cells may carry the check
                // mark of another position.
                holder.imageView.setChecked( mGridView.isItemChecked( position ) );
            }

            Picasso picasso = Picasso.with( context );

            // Each thumbnail is a mThumbSize square, center-cropped and decoded as RGB_565. It
            // fades in over 200 ms on API 14 and up, with no fade before that.
            RequestCreator request = picasso.load( uri ).resize( mThumbSize, mThumbSize ).withDiskCache( mCache ).centerCrop().fade( ApiHelper.AT_LEAST_14 ? 200 : 0 ).config( Bitmap.Config.RGB_565 );

            request.into( holder.imageView, new Callback() {

                @Override
                public void onSuccess() {
                    // Marks the cell as loaded for this Uri, which lets the early return above
                    // skip it on the next bind.
                    imageView.setTag( uri );

                    if ( mTargetUriEnabled && null != mTargetUri ) {
                        // The position was captured at bind time. getItem moves the shared cursor
                        // to it, and the DATA column path is compared with the stored target
                        // string, so the animation runs only when the two strings are exactly
                        // equal.
                        String path = getItemPath( (Cursor) getItem( position ) );
                        if ( mTargetUri.equals( path ) ) {
                            animateNewView( view );
                        }
                    }
                }

                @Override
                public void onError() {

                }

            } );
        }

        /**
         * Animate new view.
         * 
         * @param v the v
         */
        private void animateNewView( View v ) {
            // Pops the cell in from 10% scale and zero alpha with an overshoot, after a 100 ms
            // delay. When it ends, the target flag is cleared, so the animation plays once even if
            // the cell is rebound.
            logger.info( "animateNewView: %s", v );

            ViewHelper.setAlpha( v, 0 );
            AnimatorSet set = new AnimatorSet();

            set.playTogether( ObjectAnimator.ofFloat( v, "alpha", 0, 1 ),
                    ObjectAnimator.ofFloat( v, "scaleX", 0.1f, 1 ),
                    ObjectAnimator.ofFloat( v, "scaleY", 0.1f, 1 )
                    );

            set.setInterpolator( new AnticipateOvershootInterpolator() );
            set.setDuration( mNewViewAnimationDuration );
            set.setStartDelay( 100 );

            set.addListener( new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart( Animator animation ) {}

                @Override
                public void onAnimationEnd( Animator animation ) {
                    mTargetUriEnabled = false;

                }

                @Override
                public void onAnimationCancel( Animator animation ) {}

                @Override
                public void onAnimationRepeat( Animator animation ) {}
            } );
            set.start();
        }

        /**
         * Gets the item media type.
         * 
         * @param cursor the cursor
         * @return the item media type
         */
        public int getItemMediaType( Cursor cursor ) {
            // Returns 1 for any row and 0 for a null cursor.
            return cursor != null ? 1 : 0;
        }

        /**
         * Gets the item uri.
         * 
         * @param item the item
         * @return the item uri
         */
        public Uri getItemUri( Cursor item ) {

            // Column 0 is _ID in PROJECTION, so this is the same Uri that bindView loads. A null
            // cursor yields null.
            return item != null ? Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf( item.getLong( 0 ) ) ) : null;
        }

        /**
         * Gets the item supported operations.
         * 
         * @param cursor the cursor
         * @return the item supported operations
         */
        public int getItemSupportedOperations( Cursor cursor ) {
            return SUPPORTED_OPERATIONS;
        }

        /**
         * Gets the item path.
         * 
         * @param item the item
         * @return the item path
         */
        public String getItemPath( Cursor item ) {
            // Reads the DATA column, the file path of the image. The cursor must already be at the
            // wanted row, as getItem leaves it.
            return item != null ? item.getString( INDEX_DATA ) : null;
        }
    }

    // ~~~~~~ Animation adapter

    /**
     * The Class GridAnimator.
     */
    private static class GridAnimator extends SingleAnimationAdapter {

        private final long mAnimationDelayMillis;
        private final long mAnimationDurationMillis;

        /**
         * Instantiates a new a grid animator.
         * 
         * @param baseAdapter the base adapter
         */
        public GridAnimator( BaseAdapter baseAdapter ) {
            // Default timing: 100 ms delay and 200 ms duration for each cell.
            this( baseAdapter, 100, 200 );
        }

        /**
         * Instantiates a new grid animator.
         * 
         * @param baseAdapter the base adapter
         * @param animationDelayMillis the animation delay millis
         * @param animationDurationMillis the animation duration millis
         */
        public GridAnimator( BaseAdapter baseAdapter, long animationDelayMillis, long animationDurationMillis ) {
            super( baseAdapter );
            mAnimationDelayMillis = animationDelayMillis;
            mAnimationDurationMillis = animationDurationMillis;
        }

        @Override
        protected long getAnimationDelayMillis() {
            return mAnimationDelayMillis;
        }

        @Override
        protected long getAnimationDurationMillis() {
            return mAnimationDurationMillis;
        }

        @Override
        protected Animator getAnimator( ViewGroup parent, View view ) {

            AnimatorSet set = new AnimatorSet();

            // Each cell grows from 70% to full size on both axes at the same time, without
            // changing its alpha.
            set.playTogether( ObjectAnimator.ofFloat( view, "scaleX", 0.7f, 1 ), ObjectAnimator.ofFloat( view, "scaleY", 0.7f, 1 ) );
            return set;
        }
    }

}
