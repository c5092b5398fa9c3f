/*
 * Base for streams fragments shown in a pager beneath an app bar. It keeps per-stream state
 * (position, id, paused flag, public flag, badge count) and offers several event subjects that the
 * host binds through the bind methods, each tied to ActivityEvent.DESTROY. Visibility arrives
 * through setUserVisibleHint, which stores it and, once a view exists, calls
 * onViewVisibilityChanged to emit pager, analytics and reset events. toAuthError sorts failures
 * into StreamAuthError values. updateBottomBarBadge compares a stream's newest project with the
 * last one seen to raise badges.
 */
package com.aviary.android.feather.streams;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.adobe.creativesdk.aviary_streams.error.InvalidAccessTokenException;
import com.adobe.creativesdk.aviary_streams.error.PublicProfileInvalidException;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSInfoNeeded;
import com.aviary.android.feather.AnalyticsTrackerProvider;
import com.aviary.android.feather.FeatherStandaloneApplication;
import com.aviary.android.feather.ToolbarActivity;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.rx.events.ProfileRequestEvent;
import com.aviary.android.feather.util.AppPreferences;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.UUID;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public abstract class AppBarFragment extends RxFragment implements StreamHost {

    /**
     * Created lazily by getUniqueId and kept unchanged for the life of this instance.
     */
    private String uniqueId;
    protected final LoggerFactory.c logger;
    private int badgeCount = 0;
    private String streamId;

    private boolean paused;
    /**
     * -1 means there is no stream position; resetStreamState sets it back to -1.
     */
    private int streamPosition = -1;
    private boolean isPublic;

    private final PublishSubject<DialogEvent> userEvents = PublishSubject.create();
    private final PublishSubject<ProfileRequestEvent> resetEvents = PublishSubject.create();
    private final PublishSubject<StreamsUtils.SharedStreamRequest> shareRequests = PublishSubject.create();
    /**
     * Feeds untilPagerEvent. onDestroyView pushes USER_INVISIBLE_HINT into it, so streams bound to
     * that event end when the view is destroyed.
     */
    private final BehaviorSubject<FragmentPagerEvent> pagerEvents = BehaviorSubject.create();
    private final PublishSubject<Pair<AppBarFragment, Boolean>> badgeEvents = PublishSubject.create();
    private final PublishSubject<Boolean> visibilityEvents = PublishSubject.create();

    /**
     * Built when the class is first initialized, and bound to the looper of the thread doing that
     * initialization.
     */
    protected static final Handler mainHandler = new Handler();

    private boolean viewReady;
    private boolean loadingNextPage;
    private boolean loadError;
    /**
     * Replaces the platform's hint storage, so getUserVisibleHint returns the last value passed to
     * setUserVisibleHint.
     */
    private boolean userVisible;
    /**
     * Null until onActivityCreated runs, so getSettings and updateBottomBarBadge must not be used
     * before then.
     */
    private AppPreferences settings;

    {
        // An instance initializer is used so that the logger is tagged with the concrete subclass
        // name.
        logger = LoggerFactory.a( getClass().getSimpleName(), false );
    }

    public void resetStreamState() {
        streamPosition = -1;
        streamId = null;
        paused = false;
    }

    public int getStreamPosition() {
        return streamPosition;
    }

    @Override
    public boolean getUserVisibleHint() {
        return userVisible;
    }

    public String getStreamId() {
        return streamId;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPublic() {
        return isPublic;
    }

    protected final AppPreferences getSettings() {
        return settings;
    }

    public boolean hasNetwork() {
        return com.adobe.creativesdk.aviary.internal.utils.TabletUtils.isTablet( getContext() );
    }

    @Nullable
    protected AdobeImageAnalyticsTracker getAnalyticsTracker() {
        // A detached fragment gives null here. The cast throws ClassCastException if the host
        // activity does not implement AnalyticsTrackerProvider.
        AnalyticsTrackerProvider provider = (AnalyticsTrackerProvider) getActivity();
        return (provider != null) ? provider.getAnalyticsTracker() : null;
    }

    /**
     * True when the account connection has a service with a signed in user.
     */
    protected boolean isSignedIn() {
        com.adobe.creativesdk.aviary.AdobeImageBillingService service = getAccountManager().b();
        return service != null && service.getUserProfile() != null;
    }

    protected com.adobe.creativesdk.aviary.internal.account.c getAccountManager() {
        return ( ( FeatherStandaloneApplication ) getContext().getApplicationContext() ).getAccountManager();
    }

    /**
     * Checks run in order and the first match wins: public profile error, then auth exceptions by
     * error code, then access token exceptions by the IMS info they need, then HTTP 401 or 403.
     * Anything else, including other HTTP codes such as 500, becomes GENERIC_EXCEPTION.
     */
    protected final StreamAuthError toAuthError( Throwable throwable ) {
        if ( throwable instanceof PublicProfileInvalidException ) {
            return StreamAuthError.INVALID_PUBLIC_PROFILE_EXCEPTION;
        }

        // Only the username-and-password code counts as an invalid user token; every other auth
        // code maps to AUTH_EXCEPTION.
        if ( throwable instanceof AdobeAuthException ) {
            if ( ( ( AdobeAuthException ) throwable ).getErrorCode() == AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED ) {
                return StreamAuthError.INVALID_USER_TOKEN_EXCEPTION;
            }
            else {
                return StreamAuthError.AUTH_EXCEPTION;
            }
        }

        if ( throwable instanceof InvalidAccessTokenException ) {
            AdobeAuthIMSInfoNeeded IMSInfoNeeded = ( ( InvalidAccessTokenException ) throwable ).getAuthIMSInfoNeeded();

            if ( IMSInfoNeeded == AdobeAuthIMSInfoNeeded.AdobeAuthIMSInfoNeededUsernameAndPassword ) {
                return StreamAuthError.INVALID_USER_TOKEN_EXCEPTION;
            }
            else {
                return StreamAuthError.AUTH_IMS_INFO_NEEDED_EXCEPTION;
            }
        }


        if ( throwable instanceof HttpException ) {
            if ( ( ( HttpException ) throwable ).code() == 401 || ( ( HttpException ) throwable ).code() == 403 ) {
                // access token is invalid/expired
                return StreamAuthError.INVALID_USER_TOKEN_EXCEPTION;
            }
        }

        return StreamAuthError.GENERIC_EXCEPTION;
    }

    protected final String getFirstProjectId( @Nullable Stream stream ) {
        String itemId = null;
        // Returns null for a null stream or for one with no projects.
        if ( stream != null && stream.getProjects().size() > 0 ) {
            itemId = stream.getProjects().get( 0 ).getId();
        }
        return itemId;
    }

    @CheckResult @NonNull
    public final <T> Observable.Transformer<T, T> untilPagerEvent( @NonNull FragmentPagerEvent event ) {
        return RxLifecycle.bindUntilEvent( pagerEvents, event );
    }

    protected void onUserLogin( AdobeAccountUserStatus userStatus ) {
        logger.c( "onUserLogin: %s", userStatus );
    }

    @Override
    public void submitRequest( StreamsUtils.SharedStreamRequest request ) {
        logger.c( "requestStreamView: %s", request );
        shareRequests.onNext( request );
    }

    /**
     * Runs only when userId is null and the stream has a first project. A badge is published only
     * when a stored id exists and differs from the newest project. Example: stored p1, newest p2,
     * fragment hidden: badge true and p1 is kept, so the badge repeats on the next call; if
     * visible, p2 is also stored.
     */
    protected void updateBottomBarBadge( Stream stream, final String userId, String streamName ) {
        logger.c( "updateBottomBarBadge.." );
        if ( null == userId ) {
            final String cursorId = getFirstProjectId( stream );
            if ( null != cursorId ) {
                final String lastSeenProjectId = getSettings().getLastProjectSeen( streamName );

                logger.a( "lastSeenProjectId: %s == %s", lastSeenProjectId, cursorId );

                // A null or empty stored id raises no badge, so the first stream ever checked
                // never shows one.
                if ( !TextUtils.isEmpty( lastSeenProjectId ) ) {
                    if ( !lastSeenProjectId.equals( cursorId ) ) {
                        publishBadge( true );
                    }
                }

                // Only null, not an empty string, forces the id to be saved while the fragment is
                // hidden.
                if ( getUserVisibleHint() || lastSeenProjectId == null ) {
                    logger.a( "setLastSeenProjectIdForRecents=%s", cursorId );
                    getSettings().setLastProjectSeen( cursorId, streamName );
                }
            }
        }
    }

    public enum FragmentPagerEvent {
        USER_VISIBLE_HINT,
        USER_INVISIBLE_HINT
    }

    protected void publishUserEvent( DialogEvent event ) {
        userEvents.onNext( event );
    }

    /**
     * The host binds the subscriber with ActivityEvent.DESTROY; the other bind methods follow the
     * same pattern for their own subjects.
     */
    public void bindUserEvents( LifecycleProvider<ActivityEvent> host, Action1<DialogEvent> onNext ) {
        userEvents.compose( host.<DialogEvent>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( onNext );
    }

    protected void trackEvent( @NonNull String name, String... values ) {
        AdobeImageAnalyticsTracker tracker = getAnalyticsTracker();
        if ( tracker != null ) {
            tracker.a( name, values );
        }
    }

    enum StreamAuthError {
        INVALID_PUBLIC_PROFILE_EXCEPTION,

        INVALID_USER_TOKEN_EXCEPTION,

        AUTH_EXCEPTION,

        GENERIC_EXCEPTION,

        AUTH_IMS_INFO_NEEDED_EXCEPTION
    }

    public void setPublic( boolean isPublic ) {
        this.isPublic = isPublic;
    }

    public void setStreamPosition( int pos, String id ) {
        // The call is ignored while paused or when the position is unchanged, so the id only
        // changes together with a new position. Example: at position 2 with id A,
        // setStreamPosition(2, B) keeps A.
        if ( !paused && streamPosition != pos ) {
            streamPosition = pos;
            streamId = id;
        }
    }

    protected void onUserLogout( AdobeAccountUserStatus userStatus ) {
        logger.c( "onUserLogout: %s", userStatus );
    }

    public void bindResetEvents( LifecycleProvider<ActivityEvent> host, Action1<ProfileRequestEvent> onNext ) {
        resetEvents.compose( host.<ProfileRequestEvent>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( onNext );
    }

    public void setPaused( boolean paused ) {
        this.paused = paused;
    }

    void dispatchUserStatus( AdobeAccountUserStatus userStatus ) {
        // Every status type other than LOGOUT is treated as a login.
        if ( userStatus.a() != AdobeAccountUserStatus.Type.LOGOUT ) {
            onUserLogin( userStatus );
        }
        else {
            onUserLogout( userStatus );
        }
    }

    public void bindVisibilityEvents( LifecycleProvider<ActivityEvent> host, Action1<Boolean> onNext ) {
        visibilityEvents.compose( host.<Boolean>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( onNext );
    }

    @CallSuper
    public void onViewVisibilityChanged( boolean userVisibleHint ) {
        logger.a( "onViewVisibilityChanged: %b", userVisibleHint );
        // Each call emits exactly one pager event, matching the flag, whether or not the value
        // actually changed.
        pagerEvents.onNext( userVisibleHint ? FragmentPagerEvent.USER_VISIBLE_HINT : FragmentPagerEvent.USER_INVISIBLE_HINT );

        if ( getAnalyticsTracker() != null ) {
            if ( userVisibleHint ) {
                // The subclass's analytics name gets an opened or closed suffix.
                getAnalyticsTracker().a( getAnalyticsName() + ": opened" );
            }
            else {
                getAnalyticsTracker().a( getAnalyticsName() + ": closed" );
            }
        }

        // Becoming hidden also emits the same reset event that emitReset sends.
        if ( !userVisibleHint ) {
            resetEvents.onNext( new ProfileRequestEvent() );
        }
    }

    public boolean isLoadingNextPage() {
        return loadingNextPage;
    }

    public void setLoadingNextPage( boolean loading ) {
        loadingNextPage = loading;
    }

    /**
     * True when the last page load failed, so the load more row shows its retry button.
     */
    public boolean hasLoadError() {
        return loadError;
    }

    protected void setLoadError( boolean error ) {
        loadError = error;
    }

    /**
     * The load more row came into view: the next page loads unless one is loading already.
     */
    public void onLoadMoreShown( int position, String cursor ) {
        if ( !isLoading() && !loadingNextPage && !TextUtils.isEmpty( cursor ) ) {
            setLoadingNextPage( true );
            loadNextPage( cursor, StreamsServiceLoader.CacheType.PREFER_NETWORK );
        }
    }

    /**
     * A page load has been handled: the next one may start.
     */
    protected void onLoadCompleted() {
        setLoadingNextPage( false );
    }

    public void setBadgeCount( int count ) {
        badgeCount = count;
    }

    public void bindShareRequests( LifecycleProvider<ActivityEvent> host, Action1<StreamsUtils.SharedStreamRequest> onNext ) {
        shareRequests.compose( host.<StreamsUtils.SharedStreamRequest>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( onNext );
    }

    protected void notifyVisibility( boolean visible ) {
        visibilityEvents.onNext( visible );
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    abstract public String getAnalyticsName();

    protected void publishBadge( boolean said ) {
        // Carries the emitting fragment, so one badge subscriber can tell the pages apart.
        badgeEvents.onNext( Pair.create( this, said ) );
    }

    abstract public void scrollToTop();

    public void onPageChanged( int state ) {
    }

    public void bindBadgeEvents( RxAppCompatActivity host, Action1<Pair<AppBarFragment, Boolean>> action ) {
        // Takes a different host type from the other bind methods but still ends on
        // ActivityEvent.DESTROY.
        badgeEvents.compose( host.<Pair<AppBarFragment, Boolean>>bindUntilEvent( ActivityEvent.DESTROY ) ).subscribe( action );
    }

    protected void emitReset() {
        resetEvents.onNext( new ProfileRequestEvent() );
    }

    public final String getUniqueId() {
        // Generated on the first call and reused after that. It is not written to instance state,
        // so a recreated fragment gets a new id.
        if ( uniqueId == null ) {
            uniqueId = UUID.randomUUID().toString();
        }
        return uniqueId;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        // Requires the host to be a ToolbarActivity.
        settings = ( ( ToolbarActivity ) getActivity() ).getSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pushing the invisible event ends bound streams even when no visibility change was
        // reported before the view went away.
        pagerEvents.onNext( FragmentPagerEvent.USER_INVISIBLE_HINT );

        // Calls AppEventBus.unregister(this) only when AppEventBus.isRegistered(this) is true. This mirrors onViewCreated, which calls
        // AppEventBus.register(this) only when AppEventBus.isRegistered(this) is false.
        if ( com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered( this ) ) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.unregister( this );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ( ( ToolbarActivity ) getActivity() ).subscribeToUserStatus( this, CategoryAdapter.create( this ), ThrowableStackPrinter.getInstance() );

    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        if ( !com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered( this ) ) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.register( this );
        }
    }

    /**
     * Final, so subclasses react through onViewVisibilityChanged instead. Before a view exists the
     * hint is only stored, so a hint set early produces no pager event, analytics or reset until
     * it is set again after the view is created.
     */
    @Override
    public final void setUserVisibleHint( boolean isVisibleToUser ) {
        logger.c( "setUserVisibleHint: %b", isVisibleToUser );
        super.setUserVisibleHint( isVisibleToUser );

        userVisible = isVisibleToUser;

        if ( getView() == null ) {
            viewReady = false;
        }
        else {
            viewReady = true;
            onViewVisibilityChanged( isVisibleToUser );
        }
    }
}
