/*
 * Hosts a single stream fragment and decides which stream it shows from the launching intent.
 * handleIntent turns the intent into a request through buildRequest, which asks StreamUriParser
 * for the type, ids and title. It then shows the request with showStream and opens a view action
 * with startViewAction, after first ending the previous request's view; onStop ends the current
 * one. A user stream for "me" is held back until billing is set up and authenticated, and while
 * intentHandled is false onAuthenticationResult and onUserStatusUpdate call handleIntent again.
 * onCreate also shifts the layout around the system bars and creates the toolbar scroll listener.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.aviary.android.feather.b.LaunchConfig;
import com.aviary.android.feather.rx.events.AppIndexingEvent;
import com.aviary.android.feather.streams.StreamFragment;
import com.aviary.android.feather.view.ToolbarScrollListener;
import com.google.android.gms.a.d;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;

public class StreamsActivity extends BaseActivity implements SwipeRefreshHolder {

    /**
     * Created in onCreate before the first handleIntent. onStart and onStop call into it, and
     * every view action is submitted through it.
     */
    private c googleApiClient;

    /**
     * The request currently shown, replaced on each handled intent. onServicesReady, finish and
     * onStop dereference it.
     */
    private StreamFragment.OriginalStreamRequest request;
    /**
     * True once handleIntent has shown a stream for the current intent. It stays false while the
     * request waits for billing setup or login, which is what makes the authentication and
     * user-status callbacks try again.
     */
    private boolean               intentHandled;
    /**
     * Filled in onContentChanged, which setContentView triggers; onCreate then adjusts its layout
     * params.
     */
    private CoordinatorLayout     coordinatorLayout;

    private AppBarLayout         appBarLayout;
    private ToolbarScrollListener viewPanel;

    /**
     * Returns null when the request has no uri or getWebUri gives nothing for the stream id.
     * Otherwise it builds an action of kind what, passing the title, the web uri, the parsed app
     * uri from getAppUri for this package, and the completed action status.
     */
    @Nullable
    private com.google.android.gms.a.a_2 buildAppIndexAction( StreamFragment.OriginalStreamRequest request, String what, String streamId, String title ) {
        com.google.android.gms.a.a_2 result = null;

        if ( request.originalUri != null ) {
            String webUri = request.getWebUrl( streamId );

            logger.b( "webUri: %s", webUri );

            if ( webUri != null ) {
                String appUri = request.getDeepLink( getPackageName(), streamId );

                logger.b( "appUri: %s", appUri );

                result = new com.google.android.gms.a.a_2.a_3( what )
                        .a( new d.a_2()
                                    .c( title )
                                    .d( webUri )
                                    .b( Uri.parse( appUri ) )
                                    .b() )
                        .b( "http://schema.org/CompletedActionStatus" )
                        .a();
            }
        }
        return result;
    }

    /**
     * Reuses the fragment tagged stream-fragment if one exists, otherwise creates one from the
     * request. onUserStatusUpdate looks the fragment up by the same tag.
     */
    private void showStream( @NonNull StreamFragment.OriginalStreamRequest streamRequest ) {

        if ( appBarLayout != null ) {
            setAppBarExpanded( true, true );
        }

        FragmentManager fm = getSupportFragmentManager();
        StreamFragment fragment = (StreamFragment) fm.findFragmentByTag( "stream-fragment" );
        if ( null == fragment ) {
            fragment = StreamFragment.newInstance( streamRequest );
        }
        else if ( ! com.adobe.android.common.util.ObjectUtils.equal( fragment.getRequest(), streamRequest ) ) {
            // the request changed, show a new fragment for it
            fragment = StreamFragment.newInstance( streamRequest );
        }
        // Bindings are made on every call, for a new or an existing fragment. Dialog events show a
        // snackbar, shared streams open, visibility drives the progress bar, and app indexing
        // events go to onAppIndexingEvent.
        fragment.bindUserEvents( this, SnackbarEventListener.create( this ) );
        fragment.bindShareRequests( this, SharedStreamListener.create( this ) );
        fragment.bindVisibilityEvents( this, ProgressVisibilityListener.create( this ) );
        fragment.bindIndexingEvents( this, AppIndexingListener.create( this ) );

        // Replacing under the same tag keeps at most one stream fragment in the container.
        fm.beginTransaction().replace( R.id.FrameLayout01, fragment, "stream-fragment" ).commit();
    }

    private boolean handleIntent( Intent intent ) {

        new com.adobe.creativesdk.aviary.utils.IntentDumper( getIntent(), logger.a() ).dump();

        // Ends the previous request's view while the old title is still set, so it is built from
        // the same inputs as its start.
        if ( null != request ) {
            endViewAction( request );
        }

        request = buildRequest( intent );
        // The title is set before the login check, so it shows even when the stream is held back.
        setTitle( request.title );

        // Only a user stream whose userId is "me" needs an account; any other stream is shown at
        // once.
        if ( request.type.getType() == StreamUriParser.StreamType.User && "me".equals( request.requestedUserId ) ) {

            AdobeImageBillingService service = getBillingService();

            // A missing or unfinished billing service returns false and shows nothing yet. A
            // set-up but unauthenticated service tells the user to log in and sends a LaunchConfig
            // event through onEvent.
            if ( null != service && service.isSetupDone() ) {
                if ( ! service.isAuthenticated() ) {
                    Toast.makeText( this, "Please login first!", Toast.LENGTH_LONG ).show();
                    onEvent( new LaunchConfig( this, 1 ) );
                    return false;
                }
            } else {
                logger.d( "we should wait until the connection is established..." );
                return false;
            }
        }

        // Show first, then start the view action, which reads the title set above through
        // getTitle().
        showStream( request );
        startViewAction( request );

        return true;
    }

    private StreamFragment.OriginalStreamRequest buildRequest( @NonNull Intent intent ) {

        StreamFragment.OriginalStreamRequest result;

        // Only ACTION_VIEW intents are parsed; any other action falls back to the public recents
        // stream.
        if ( Intent.ACTION_VIEW.equals( intent.getAction() ) ) {

            Uri data = intent.getData();
            // A null data uri parses as public featured, so an ACTION_VIEW intent without data
            // still yields a request, with null ids.
            StreamUriParser.StreamCType type = StreamUriParser.parse( data );

            StreamFragment.OriginalStreamRequest.Builder builder = new StreamFragment.OriginalStreamRequest.Builder();

            // Category streams always take their title from the category name resource and ignore
            // EXTRA_TITLE. An unknown category id gives a null title.
            if ( type.isCategory() ) {
                String categoryId = StreamUriParser.getCategoryId( data );
                builder.setCategoryId( categoryId );
                builder.setTitle( StreamUriParser.getCategoryName( this, categoryId ) );
            } else {
                // Other streams prefer the caller's EXTRA_TITLE and fall back to getTabTitle,
                // which can return null.
                if ( intent.hasExtra( Intent.EXTRA_TITLE ) ) {
                    builder.setTitle( intent.getStringExtra( Intent.EXTRA_TITLE ) );
                }
                else {
                    builder.setTitle( StreamUriParser.getTabTitle( this, type ) );
                }
            }
            // Each id getter returns null for uris that do not carry that id; e.g. a featured
            // listing gets neither a stream id nor a user id.
            builder.setLayoutType( StreamFragment.StreamLayoutType.Compat )
                    .setType( type )
                    .setOriginalUri( data )
                    .setRequestedProjectId( StreamUriParser.getStreamId( data ) )
                    .setRequestedUserId( StreamUriParser.getUserId( data ) );

            result = builder.build();

        } else {

            logger.d( "wrong action, using default request" );

            // default request
            result = new StreamFragment.OriginalStreamRequest.Builder()
                    .setLayoutType( StreamFragment.StreamLayoutType.Compat )
                    .setOriginalUri( Uri.parse( "aviary://streams/browse/recents" ) )
                    .setType( new StreamUriParser.StreamCType( StreamUriParser.StreamType.Public, StreamUriParser.StreamCType.recents ) )
                    .setTitle( StreamUriParser.getTabTitle( this, new StreamUriParser.StreamCType( StreamUriParser.StreamType.Public, StreamUriParser.StreamCType.recents ) ) )
                    .build();
        }

        logger.a( "result: %s", result );

        return result;
    }

    private void startViewAction( StreamFragment.OriginalStreamRequest request ) {

        if ( ! googleApiClient.f() && ! googleApiClient.g() ) {
            googleApiClient.e();
        }

        // Uses the stream id and the activity's current title, so it has to run after setTitle in
        // handleIntent. The resulting status is passed to onIndexingRecorded.
        com.google.android.gms.a.a_2 action = buildAppIndexAction( request, "http://schema.org/ViewAction", request.getRequestedProjectId(), String.valueOf( getTitle() ) );
        if ( null != action ) {
            com.google.android.gms.a.b.c.a( googleApiClient, action ).a( status -> onIndexingRecorded( request, status ) );
        }
    }

    private void endViewAction( StreamFragment.OriginalStreamRequest request ) {

        // Built from the same inputs as startViewAction, so an end matches its start only while
        // the title is unchanged. The status goes to onIndexingEnded.
        com.google.android.gms.a.a_2 action = buildAppIndexAction( request, "http://schema.org/ViewAction", request.getRequestedProjectId(), String.valueOf( getTitle() ) );
        if ( null != action ) {
            com.google.android.gms.a.b.c.b( googleApiClient, action ).a( status -> onIndexingEnded( request, status ) );
        }
    }

    void onIndexingEnded( StreamFragment.OriginalStreamRequest request, Status status ) {
        // The branch on status.e() picks the success log or the error log with the full status
        // text.
        if ( status.e() ) {
            logger.b( "App Indexing API: Ended recipe '%s' view successfully.", request.originalUri );
        } else {
            logger.e( "App Indexing API: There was an error ending the recipe view. %s", status.toString() );
        }
    }

    void onIndexingRecorded( StreamFragment.OriginalStreamRequest request, Status status ) {
        if ( status.e() ) {
            logger.b( "App Indexing API: Recorded recipe '%s' view successfully.", request.originalUri );
        } else {
            logger.e( "App Indexing API: There was an error recording the recipe view. %s", status.toString() );
        }
    }

    @Override
    public void onServicesReady() {
        super.onServicesReady();

        // Only category streams with a title are tracked. finish sends the matching closed event
        // under the same condition.
        if ( null != request.title && request.type.isCategory() ) {
            getAnalyticsTracker().a( "category: opened", "category", request.title );
        }
    }

    @Override
    protected void onAccountChanged( com.adobe.creativesdk.aviary.internal.account.c credentials ) {
        handleAccountChanged( credentials );
    }

    public void onAppIndexingEvent( AppIndexingEvent event ) {

        logger.c( "-----------------------------" );
        logger.c( "AppIndexingEvent: %s", event.getActionType() );
        logger.c( "-----------------------------" );

        // Unlike the view actions, this builds an action for a single asset from the event's own
        // action type, asset id and asset title. Both calls are made back to back without waiting
        // for a status.
        com.google.android.gms.a.a_2 action = buildAppIndexAction( event.getRequest(), event.getActionType(), event.getAsset().getId(), event.getAsset().getTitle() );
        if ( null != action ) {
            com.google.android.gms.a.b.c.a( googleApiClient, action );
            com.google.android.gms.a.b.c.b( googleApiClient, action );
        }
    }

    @Override
    protected void onAuthError( Throwable error ) {
        super.onAuthError( error );
        Toast.makeText( this, error.getMessage(), Toast.LENGTH_SHORT ).show();
    }

    @Override
    protected void setupContentView() {

        if( ! com.adobe.creativesdk.aviary.internal.utils.TabletUtils.isTablet( this ) ) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        setContentView( R.layout.com_adobe_image_app_stream_activity );
    }

    @Override
    protected void onAuthenticationResult( Pair<com.adobe.creativesdk.aviary.internal.account.AccountResult, com.adobe.creativesdk.aviary.internal.cds.util.IabResult> result ) {
        super.onAuthenticationResult( result );
        // Tries the current intent again only when an earlier attempt was held back.
        if ( ! intentHandled ) {
            intentHandled = handleIntent( getIntent() );
        }
    }

    @Override
    protected void onUserStatusUpdate( AdobeAccountUserStatus status ) {
        logger.c( "onUserLogin" );
        new com.adobe.creativesdk.aviary.utils.IntentDumper( new Intent().putExtras( status.c().a() ), logger.a() ).dump();
        super.onUserStatusUpdate( status );
        StreamFragment fragment = (StreamFragment) getSupportFragmentManager().findFragmentByTag( "stream-fragment" );

        // Tries again only when no stream fragment exists and the intent is still unhandled, so a
        // status change never replaces a stream already on screen.
        if ( null == fragment ) {
            if ( ! intentHandled ) {
                intentHandled = handleIntent( getIntent() );
            }
        }
    }

    @Override
    protected void onBillingError( Throwable error ) {
        error.printStackTrace();
    }

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public ToolbarScrollListener getBottomBar() {
        return viewPanel;
    }

    @Override
    public void finish() {
        super.finish();

        if ( null != request.title && request.type.isCategory() ) {
            getAnalyticsTracker().a( "category: closed", "category", request.title );
        }

        // Set after super.finish so this close transition is used in place of the default exit
        // animation.
        overridePendingTransition( R.anim.stream_close_animation_in, R.anim.stream_close_animation_out );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );
        // Keeps getIntent() pointing at the new intent, which the authentication and user-status
        // retries read.
        setIntent( intent );
        intentHandled = handleIntent( intent );
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up on every call rather than cached; onCreate calls it several times.
        return (SwipeRefreshLayout) findViewById( R.id.SwipeRefreshLayout01 );
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        coordinatorLayout = (CoordinatorLayout) findViewById( R.id.CoordinatorLayout01 );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setHomeButtonEnabled( true );
            actionBar.setDisplayHomeAsUpEnabled( true );
        }

        // Must exist before handleIntent, because startViewAction submits the first view action
        // through it.
        googleApiClient = new c.a_2( this )
                .a( com.google.android.gms.a.b.a )
                .b();
        intentHandled = handleIntent( getIntent() );

        // The coordinator's top margin becomes minus the status bar height and the toolbar's top
        // margin becomes plus it; e.g. for 24 px these are -24 and 24. The refresh indicator's
        // start and end offsets move down by the same amount.
        if ( hasNavigationBar() ) {
            int actionBarHeight = getStatusBarHeight();

            ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
            clp.topMargin = -actionBarHeight;

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getToolbar().getLayoutParams();
            lp.topMargin = actionBarHeight;

            getSwipeRefreshLayout().setProgressViewOffset(
                    false,
                    getSwipeRefreshLayout().getProgressViewStartOffset() + actionBarHeight,
                    getSwipeRefreshLayout().getProgressViewEndOffset() + actionBarHeight );
        }

        if ( hasTranslucentNavigation() ) {
            int bottomHeight = getSystemBarHelper().getConfig().getNavigationBarHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getSwipeRefreshLayout().getLayoutParams();
            // The bottom margin is reduced by the navigation bar height, e.g. from 0 to -48 for a
            // 48 px bar.
            layoutParams.bottomMargin -= bottomHeight;
        }

        // Created last, after the toolbar and system bar helper exist; getBottomBar returns null
        // until this runs.
        viewPanel = new ToolbarScrollListener( this, getSystemBarHelper(), getToolbar() );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        switch ( item.getItemId() ) {

            // The up button enabled in onCreate acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the d() call in onStop, which runs after the current view has been ended.
        googleApiClient.c();
    }

    @Override
    public void onStop() {
        super.onStop();

        // end the app-index stream view
        endViewAction( request );

        googleApiClient.d();
    }

}
