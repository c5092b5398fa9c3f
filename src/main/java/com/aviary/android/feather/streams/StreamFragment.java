/*
 * Shows one stream of projects, described by an OriginalStreamRequest from the fragment arguments,
 * as a staggered RecyclerView grid, and handles the item callbacks for likes, renaming,
 * unpublishing, sharing, reporting and recipe downloads. A load starts in startLoading, a refresh
 * or a login change and goes through loadStreams, which waits for a layout pass to learn the cell
 * width. It then reaches loadPage, which builds a StreamsLoader request and hands it to the host
 * activity; the result returns through onLoadFinished into handleLoadResult, which feeds the inner
 * adapter. Idle-scroll events drive paging, displayed-project analytics, background recipe
 * downloads and a one-at-a-time tooltip sequence run through a main-thread Handler. Changes made
 * here are posted on the app event bus, and the onEvent subscribers apply changes made by other
 * instances while skipping events whose source is this fragment.
 */
package com.aviary.android.feather.streams;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.Toast;

import com.adobe.android.common.loader.ObservableLoader;
import com.adobe.android.ui.util.SingleGlobalLayoutListener;
import com.adobe.android.common.loader.ObservableLoader.LoaderResult;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.adobe.creativesdk.aviary_streams.StreamCache;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;
import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.tracking.AdobeImageAnalyticsTracker;
import com.adobe.creativesdk.aviary_streams.ProjectDownloadManager;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.error.InvalidAccessTokenException;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.loader.StreamsLoader;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.picasso.OriginalStreamHandler;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIMSInfoNeeded;
import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.R;
import com.aviary.android.feather.SwipeRefreshHolder;
import com.aviary.android.feather.StreamUriParser;
import com.aviary.android.feather.StreamSelectionListener;
import com.aviary.android.feather.ToolbarActivity;
import com.aviary.android.feather.TopStoreDetailActivity;
import com.aviary.android.feather.app.DiskCacheRegistry;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;
import com.aviary.android.feather.b.EditorRequest;
import com.aviary.android.feather.b.LaunchConfig;
import com.aviary.android.feather.b.a.NamedPayload;
import com.aviary.android.feather.b.a.NamedFlaggedPayload;
import com.aviary.android.feather.b.a.NamedToggle;
import com.aviary.android.feather.b.a.ItemInfo;
import com.aviary.android.feather.rx.events.AppIndexingEvent;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.view.SpacingItemDecoration;
import com.aviary.android.feather.view.ToolbarScrollListener;
import com.aviary.android.feather.view.streams.UserDetailDialog;
import com.aviary.android.feather.widget.LoaderViewHelper;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.LifecycleProvider;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;
import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import proguard.annotation.Keep;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class StreamFragment extends AppBarFragment implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener,
    StreamItemViewHolder.StreamItemCallbacks,
    StreamLoaderCallbacks<LoaderResult<Stream>>
{

//region Private Fields

    private RecyclerView recyclerView;

    /**
     * Bottom bar of the host ToolbarActivity, attached to the recycler in onActivityCreated; when
     * present, onBindViewHolder gives the row at position 0 a top margin equal to its header
     * height.
     */
    private ToolbarScrollListener toolbarScrollListener;

    /**
     * true if we are loading data
     */
    private boolean loading;

    /**
     * Created in onActivityCreated with an extra OriginalStreamHandler request handler; used for
     * thumbnails and handed to each StreamItemViewHolder and to the appreciations popup.
     */
    private Picasso picasso;

    /**
     * Created in onViewCreated with spanCount columns; its state is saved under
     * RECYCLER_VIEW_STATE and restored in onViewStateRestored.
     */
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Adapter that owns the loaded Stream; it is created in onActivityCreated, so code that reads
     * it must run after that callback.
     */
    private StreamItemListener adapter;

    /**
     * Recycler view has fixed size, so we can calculate the width of the
     * thumbnail for each item once and all of them will have this same width
     */
    private int cellWidth = 0;

    /**
     * Horizontal gap in pixels from resources; passed to SpacingItemDecoration and subtracted from
     * each cell width.
     */
    private int cellGap;

    /**
     * Content state manager
     */
    private LoaderViewHelper contentState;

    /**
     * Executor used to track events
     */
    private ThreadPoolExecutor executor;

    /**
     * keep an eye on previous span span count for orientation changes
     * reset scroll position when this value changes
     */
    private int lastSpanCount;

    /**
     * Column count read from resources in onViewCreated and saved under spanCount so a recreated
     * fragment can detect a change.
     */
    private int spanCount;

    /**
     * Filled lazily by getAnalyticsName; once set it is returned as is for the rest of this
     * instance's life.
     */
    private String feedKey;

    /**
     * Zip built by pickPhoto before the picker opens; saved and restored with the instance state
     * so onActivityResult can still pass it as the editor output file.
     */
    private File tempRecipe;


    /**
     * The three tooltip flags are static, so every instance in the process shares them;
     * onActivityCreated reloads them from settings each time a fragment is set up.
     */
    private static boolean longPressTooltipShown;

    private static boolean discoverTooltipShown;

    private static boolean favoritesTooltipShown;

    /**
     * Runs on each project view holder creation but acts only on the first two: the first disables
     * the recycler animation cache and, on phones, schedules onResumeLoad 100 ms later to inject a
     * synthetic touch; the second turns the cache back on. From state 2 on it does nothing.
     */
    private void updateAnimationCache()
    {
        if ( animationState == 0 )
        {
            // On tablets only the state advances; no synthetic event is scheduled.
            if ( null != getContext() && !com.adobe.creativesdk.aviary.internal.utils.TabletUtils.isTablet( getContext() ) )
            {
                recyclerView.setAnimationCacheEnabled( false );
                Observable.timer( 100L, TimeUnit.MILLISECONDS )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( this::onResumeLoad );
            }
            animationState = 1;
        }
        else if ( animationState == 1 )
        {
            recyclerView.setAnimationCacheEnabled( true );
            animationState = 2;
        }
    }

    /**
     * 0 before any project holder was created, 1 after the first, 2 after the second; read and
     * advanced only by updateAnimationCache.
     */
    private int animationState = 0;

    /**
     * True once the first load has been started for the current view
     */
    private boolean started;

    /**
     * True while at least one of the three tooltips has not been shown; showTooltip sets it false
     * whenever it picks a tooltip or finds none left, so showTooltip displays at most one tooltip
     * per fragment setup.
     */
    private boolean tooltipsEnabled;

    /**
     * The tooltip currently on screen, or null; canShowTooltip refuses while it is set,
     * MESSAGE_HIDE_TOOLTIP calls c on it and clears it, and the listeners built in the two create
     * methods clear it as well.
     */
    private Tooltip.e tooltip;

    /**
     * Static item-id sets: seenProjects keeps project_displayed from firing twice,
     * scrolledProjects does the same for project_scrolled, and tooltipProjects marks items that
     * already had a tooltip. Being static, they cover every instance for the life of the process.
     */
    private static com.adobe.android.common.util.IdSet seenProjects = new com.adobe.android.common.util.IdSet();

    private static com.adobe.android.common.util.IdSet scrolledProjects = new com.adobe.android.common.util.IdSet();

    private static com.adobe.android.common.util.IdSet tooltipProjects = new com.adobe.android.common.util.IdSet();

    /**
     * Shared download manager from StreamsManager, set in onActivityCreated; recipe downloads,
     * prefetching and cancellation start nothing while it is null.
     */
    private ProjectDownloadManager downloadManager;

    /**
     * Thumbnail disk cache acquired lazily by getThumbnailCache and released in onDestroyView with
     * the same registry uri, so each view holds at most one acquisition.
     */
    private DiskLruImageCacheWrapper diskCache;
    
    /**
     * Emits like, watch and view events for app indexing; only subscribers attached through
     * bindIndexingEvents receive them, and a PublishSubject does not replay events emitted before
     * a subscription.
     */
    private rx.subjects.PublishSubject<AppIndexingEvent> indexingSubject = PublishSubject.create();

    /**
     * Read from the arguments or the saved state in onCreateView; loading, analytics and indexing
     * code dereference it, so it must be set before the first load.
     */
    private OriginalStreamRequest request;


//endregion

//region Static Constructors

    /**
     * Creates a new fragment for the given stream request
     *
     * @param streamRequest
     * @return
     */
    public static StreamFragment newInstance( @NonNull OriginalStreamRequest streamRequest )
    {
        // The request is stored under streamRequest, the same key onSaveInstanceState uses, so
        // onCreateView can read it from either bundle.
        StreamFragment fragment = new StreamFragment();
        Bundle args = new Bundle();
        args.putParcelable( "streamRequest", streamRequest );
        fragment.setArguments( args );
        return fragment;
    }

//endregion

//region Implementation

    @Override
    public void setProjectPublic( StreamItemViewHolder holder, boolean isPublic )
    {
        // A holder without a project is ignored. The busy state is set before the network call and
        // cleared either by onPublishStatusChanged on success or by onError on failure.
        Stream.Project project = holder.getProject();

        if ( null != project )
        {
            setDiscoverableBusy( true );

            StreamsManager
                .getInstance( getContext() )
                .setUndiscoverable( project, isPublic,
                    aVoid -> onPublishStatusChanged( project, isPublic, aVoid ), this::onError );
        }
    }

    /**
     * Uses a cached archive when the download manager already has one; otherwise shows a progress
     * dialog and starts a download whose progress and result come back as messages on a local
     * Handler. With no download manager only the tooltip is hidden.
     */
    @Override
    public void onRecipeRequested( StreamItemViewHolder holder, StreamsConstants.ProjectSize projectSize )
    {
        logger.c( "onStreamItemApplyRecipe: %s", holder.getProject() );

        // call the handler immediately to dismiss the popup
        handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );

        if ( null != downloadManager )
        {
            ProjectArchive archive = downloadManager.findCachedProject( holder.getProject() );

            if ( null != archive )
            {
                showRecipeDialog( archive );
            }
            else
            {
                // setCancelable(false) keeps the back key from closing it, so the dialog stays
                // until the handler receives a failure or completion message.
                final ProgressDialog progressDialog = new ProgressDialog( getContext() );
                progressDialog.setIndeterminate( true );
                progressDialog.setMessage( getString( R.string.feather_standalone_streams_downloading_content ) );
                progressDialog.setMax( 100 );
                progressDialog.setProgress( 0 );
                progressDialog.setCancelable( false );

                // This local Handler shadows the fragment's tooltip handler and binds to the
                // looper of the thread that creates it, which here is the thread running the
                // callback, so it can touch the dialog.
                final Handler handler = new Handler()
                {
                    @Override
                    public void handleMessage( Message msg )
                    {
                        logger.b( "message: %d", msg.what );
                        logger.b( "message: %s", msg.obj );

                        // Messages that arrive after the dialog has been closed are dropped here,
                        // whatever their code.
                        if ( !progressDialog.isShowing() )
                        {
                            return;
                        }

                        switch ( msg.what )
                        {
                            // download progress
                            case 1:
                                // The dialog spins as indeterminate until the first progress
                                // message, then switches to the percentage it carries.
                                ProjectDownloadManager.DownloadProgress progress = (ProjectDownloadManager.DownloadProgress) msg.obj;
                                progressDialog.setProgress( progress.getPercent() );
                                progressDialog.setIndeterminate( false );
                                logger.a( "progress: %d", progress.getPercent() );
                                break;

                            // download failed
                            case 2:
                                ProjectDownloadManager.ProjectError error = (ProjectDownloadManager.ProjectError) msg.obj;
                                progressDialog.dismiss();
                                Toast.makeText( getContext(), error.error.getMessage(), Toast.LENGTH_SHORT ).show();
                                break;

                            // download completed
                            case 3:
                                ProjectArchive result = (ProjectArchive) msg.obj;
                                logger.a( "result: %s", result.getRoot() );
                                progressDialog.dismiss();
                                showRecipeDialog( result );
                                break;
                        }

                    }
                };

                progressDialog.setOnCancelListener( CancelDialogHandler.create( handler ) );

                progressDialog.show();
                // The download starts only after show, so the first progress messages find the
                // dialog showing and are not dropped by the check above.
                String message = downloadManager.startDownload( holder.getProject(), projectSize, handler );
                logger.a( "downloading: %s", message );
            }
        }
    }

    /**
     * Tells the download handler of a recipe that its progress dialog was cancelled
     */
    static void cancelHandler( Handler handler, DialogInterface dialog )
    {
        handler.obtainMessage( 0 ).sendToTarget();
    }

    /**
     * Show the tooltip for the "Try These Edits" recipe button
     *
     * @param holder
     * @param uniqueNumber
     */
    void showDiscoverTooltip( StreamItemViewHolder holder, final Long uniqueNumber )
    {
        // Anchors the recipe tooltip only when the recipe tools button is visible; otherwise it
        // records the recipe tooltip as shown in settings, which stops shouldShowRecipeTooltip
        // from scheduling it again.
        if ( holder.getRecipeToolsButton().getVisibility() == View.VISIBLE )
        {
            Tooltip.e tooltipView = createTooltip( holder,
                13,
                R.string.feather_standalone_try_these_edits_tooltip,
                holder.getRecipeToolsButton() );

            // A null result leaves tooltip and tooltipProjects unchanged.
            if ( tooltipView != null )
            {
                tooltipProjects.add( holder.getItemId() );
                tooltip = tooltipView;
                tooltip.a();
            }
        }
        else
        {
            getSettings().setRecipeTooltipShown();
        }
    }

    void openFeedbackDialog( final StreamItemViewHolder holder, String uid, View view )
    {
        // Posts a LaunchConfig of kind 1 with the source name from askToLogin, e.g. favorite, and,
        // as extras, a StreamRequest bundle naming the holder's project id.
        StreamsLoader.StreamRequest streamRequest = new StreamsLoader.StreamRequest();
        streamRequest.projectId( holder.getProject().getId() );

        LaunchConfig event = new LaunchConfig( getContext(), 1, uid );
        event.setExtras( streamRequest.build() );
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( event );
    }

    void onLikeSuccess( Stream.Project project, boolean liked, int likes, Void aVoid )
    {
        // Broadcasts the final like state and count with this fragment as source;
        // NamedFlaggedPayload subscribers in other instances copy them, while this instance skips
        // its own event.
        final NamedFlaggedPayload event = new NamedFlaggedPayload( this, project.getId(), liked, likes );
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( event );
    }

    void onLikeError( Stream.Project project, boolean checked, int likes, long previousItemId, Throwable error )
    {
        // Rolls the project back to the state and count captured before the optimistic update,
        // e.g. not liked and 12 likes after a failed like that had shown 13.
        project.setIsLiked( checked );
        project.getStats().setLikeCount( likes );

        // The error dialog and the holder refresh happen only on the visible, added and resumed
        // page; otherwise only the model is rolled back.
        if ( getUserVisibleHint() && isAdded() && isResumed() )
        {
            handleStreamError( error );
            // The holder is found again by the stable item id captured when the toggle started,
            // because the original holder may by now be bound to another project.
            StreamItemViewHolder holder = (StreamItemViewHolder) recyclerView.findViewHolderForItemId( previousItemId );
            if ( null != holder )
            {
                holder.updateLikeState( false, false );
            }
        }
    }

    /**
     * Tracks and indexes the toggle, asks anonymous users to log in, then changes the project
     * optimistically before calling the like or unlike service with callbacks that broadcast the
     * result or roll it back.
     */
    @Override
    public void onLikeToggled( StreamItemViewHolder holder, boolean checked, boolean fromUser )
    {
        logger.c( "like: %s, %b, %b", holder.getProject().getId(), checked, fromUser );

        // dismiss tooltip
        handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );

        if ( checked )
        {
            trackEvent( "streams: project_favorited", "project_id", holder.getProject().getId(), "from", getSourceName() );
            indexingSubject.onNext( new AppIndexingEvent( AppIndexingEvent.EventType.TypeLike, holder.getProject(), request ) );
        }
        else
        {
            trackEvent( "streams: project_unfavorited", "project_id", holder.getProject().getId(), "from", getSourceName() );
        }

        // The favorites tooltip is marked done in settings the first time any like is toggled in
        // the process, even when the user is not logged in.
        if ( null != getSettings() && !favoritesTooltipShown )
        {
            getSettings().checkFavoritesTooltip( true );
            favoritesTooltipShown = true;
        }

        // Without a profile the method stops after analytics and the tooltip flag, so the model
        // and its like count stay as they were.
        if ( getUserProfile() == null )
        {
            askToLogin( holder,
                getContext().getString( R.string.feather_standalone_please_login_first ),
                "favorite" );
            return;
        }

        final Stream.Project streamProject = holder.getProject();
        long previousItemId = holder.getItemId();
        boolean wasLiked = streamProject.isLiked();
        int likeCount = streamProject.getStats().getLikeCount();
        int newLikeCount;
        boolean oldLiked;

        // The count moves by one only when the requested state differs from the stored one: liked
        // with 10 likes and checked=false gives 9, not liked with 10 and checked=true gives 11,
        // and equal states keep 10.
        if ( wasLiked != checked )
        {
            if ( wasLiked )
            {
                newLikeCount = likeCount - 1;
            }
            else
            {
                newLikeCount = likeCount + 1;
            }
        }
        else
        {
            newLikeCount = likeCount;
        }

        // oldLiked keeps the state before the toggle for the error callback; from here wasLiked
        // holds the requested state.
        oldLiked = wasLiked;
        wasLiked = checked;

        if ( oldLiked != wasLiked )
        {
            streamProject.setIsLiked( wasLiked );
            streamProject.getStats().setLikeCount( newLikeCount );
        }

        holder.updateLikeState( true, fromUser );

        // Both callbacks capture the numbers from this toggle, so a late result restores or
        // broadcasts exactly these values even if another toggle followed.
        final Action1<Throwable> error = throwable -> onLikeError( streamProject, oldLiked, likeCount, previousItemId, throwable );
        final Action1<Void> success = aVoid -> onLikeSuccess( streamProject, checked, newLikeCount, aVoid );

        if ( checked )
        {
            StreamsManager.getInstance( getContext() ).likeProject( streamProject, success, error );
        }
        else
        {
            StreamsManager.getInstance( getContext() ).unlikeProject( streamProject, success, error );
        }
    }

    /**
     * A user expansion counts as a discover press first and then as a user-driven expansion that
     * may schedule the recipe tooltip.
     */
    @Override
    public void onExpandTools( StreamItemViewHolder holder )
    {
        onDiscoverPressed( holder );
        onItemExpanded( holder, true );
    }

    /**
     * Automatic expansion passes fromUser=false, so it never schedules the recipe tooltip.
     */
    @Override
    public void onAutoExpand( StreamItemViewHolder holder )
    {
        onItemExpanded( holder, false );
    }

    void onItemExpanded( StreamItemViewHolder holder, boolean fromUser )
    {
        logger.c( "onStreamItemExpanded(%b)", fromUser );

        // The recipe tooltip is scheduled 600 ms later only for a user expansion of an item that
        // had no tooltip, while none is showing and settings still allow it; these conditions are
        // evaluated when the item expands.
        if ( fromUser &&
            !tooltipProjects.contains( holder.getItemId() ) &&
            tooltip == null &&
            getSettings().shouldShowRecipeTooltip() )
        {
            Observable.timer( 600L, TimeUnit.MILLISECONDS )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( aLong -> showDiscoverTooltip( holder, aLong ) );
        }
    }

    /**
     * Show the appreciations popup
     *
     * @param holder
     */
    @Override
    public void onLikeLongClicked( StreamItemViewHolder holder )
    {
        // The appreciations popup opens only when the project has at least one like; with zero
        // likes a short toast is shown instead.
        final Stream.Project project = holder.getProject();
        if ( null != project )
        {
            if ( project.getStats().getLikeCount() > 0 )
            {
                AppreciationsPopup streamAppreciationsPopup;
                streamAppreciationsPopup = new AppreciationsPopup( getContext(), getView(), holder.getProject().getId(), picasso, null );
                streamAppreciationsPopup.show();
            }
            else
            {
                Toast.makeText( getContext(), "No appreciations yet", Toast.LENGTH_SHORT ).show();
            }
        }
    }

    @Override
    public void onImageClicked( StreamItemViewHolder holder )
    {
        // Builds the UserDetailDialog arguments from the project owner's display name and id, then
        // shows it and tracks profile_opened.
        final Stream.Project project = holder.getProject();
        if ( project != null )
        {
            final UserDetailDialog user;
            user = new UserDetailDialog();

            Bundle bundle = new Bundle();

            // userImage is the last entry of the owner images array and is added only when the
            // project reports an avatar and the array is not null.
            if ( project.hasAvatarImage() )
            {
                Stream.OwnerImage[] images = project.getUserImages();

                if ( images != null )
                {
                    bundle.putString( "userImage", images[images.length - 1].getHref() );
                }
            }
            bundle.putString( "userDisplayName", project.getEmbedded().getOwner().getUserDisplayName() );
            bundle.putString( "userName", project.getEmbedded().getOwner().getId() );

            user.setArguments( bundle );

            // Any fragment already tagged dialog is removed in the same transaction that shows the
            // new one, so a single user dialog is attached under that tag.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag( "dialog" );
            if ( prev != null )
            {
                ft.remove( prev );
            }
            user.show( ft, "dialog" );

            trackEvent( "streams: profile_opened", "project_id", String.valueOf( project.getId() ), "from", getSourceName() );
        }
    }

    @Override
    public void onToolsInitialized( StreamItemViewHolder holder, boolean hasRemoteActions )
    {
        // Queues MESSAGE_QUEUE_TOOLTIP 500 ms later for a ready holder that is still attached;
        // earlier queue messages are removed first, so only the last holder initialized within
        // that window is considered.
        if ( canShowTooltip() && holder != null && holder.itemView.getParent() != null )
        {
            if ( holder.isReady() )
            {
                handler.removeMessages( MESSAGE_QUEUE_TOOLTIP );
                handler.sendMessageDelayed(
                    handler.obtainMessage( MESSAGE_QUEUE_TOOLTIP, holder ), 500L );
            }
        }
    }

    @Override
    public void onTitleClicked( StreamItemViewHolder holder )
    {}

    @Override
    public void onLongPress( StreamItemViewHolder holder )
    {
        // The first long press while settings report the hint as pending marks it done both in
        // settings and in the shared static flag.
        if ( null != getSettings() && !getSettings().checkLongPressTooltip( false ) )
        {
            getSettings().checkLongPressTooltip( true );
            longPressTooltipShown = true;
        }

        // Pull-to-refresh is turned off while an item is held; onCancelled turns it back on only
        // when the list is at its top.
        setRefreshEnabled( false );

        // cancel any queued tooltip.
        handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );
        indexingSubject.onNext( new AppIndexingEvent( AppIndexingEvent.EventType.TypeWatch, holder.getProject(), request ) );
    }

    @Override
    public void onCancelled( StreamItemViewHolder holder )
    {
        setRefreshEnabled( !canScrollUp() );
    }

    /**
     * The discover button always dismisses the tooltip
     *
     * @param holder
     */
    void onDiscoverPressed( StreamItemViewHolder holder )
    {
        // Marks the discover tooltip done once per process through the static flag, then hides any
        // tooltip and emits a view indexing event.
        if ( ( null != getSettings() ) && !discoverTooltipShown )
        {
            logger.b( "onStreamItemDiscoverPressed" );
            getSettings().checkDiscoverTooltip( true );
            discoverTooltipShown = true;
        }
        handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );
        indexingSubject.onNext( new AppIndexingEvent( AppIndexingEvent.EventType.TypeView, holder.getProject(), request ) );
    }

    /**
     * The "Export these edits" on the try these edits panel.
     *
     * @param archive
     */
    void onRecipeExportConfirmed( ProjectArchive archive, DialogInterface dialog, int which )
    {
        // The export event is tracked before pickPhoto, which builds the recipe zip and may stop
        // with a toast if that fails.
        trackEvent( "recipe_export_succeeeded", "from", getSourceName(), "project_id", archive.getId() );
        pickPhoto( archive );
    }

    /**
     * The negative button here and the cancel listener below report the same recipe_export_closed
     * event.
     */
    void onRecipeExportCancelled( DialogInterface dialog, int which )
    {
        trackEvent( "recipe_export_closed", "from", getSourceName() );
    }

    void onRecipeExportClosed( DialogInterface dialog )
    {
        trackEvent( "recipe_export_closed", "from", getSourceName() );
    }

    /**
     * Rename the project with the text entered in the edit title dialog
     *
     * @param project
     * @param textView
     * @param previousItemId
     * @param dialog
     */
    void onTitleEntered( Stream.Project project, EditText textView, long previousItemId, DialogInterface dialog, int which )
    {
        // Renames with the field's text as it is, then closes the dialog; the server result
        // arrives later in onTitleUpdated or handleStreamError.
        renameProject( project, String.valueOf( textView.getText() ), previousItemId );
        dialog.dismiss();
    }

    @Override
    public void onEdit( StreamItemViewHolder holder )
    {
        trackEvent( "streams: more_edit_title_opened", "project_id", holder.getProject().getId(), "from", getSourceName() );

        final Stream.Project project = holder.getProject();
        final long previousItemId = holder.getItemId();

        // The view is inflated against the fragment view only to get layout params; attachToRoot
        // is false, so the dialog adds it.
        View view = LayoutInflater.from( getContext() ).inflate( R.layout.com_adobe_image_app_streams_dialog_edit_title,
            (ViewGroup) getView(), false );
        EditText textView = (EditText) view.findViewById( android.R.id.text1 );
        textView.setText( project.getTitle() );
        // The cursor starts after the last character of the current title.
        textView.setSelection( project.getTitle().length() );

        AlertDialog dialog = com.adobe.creativesdk.aviary.utils.AlertDialogBuilders.createDialogBuilder( getContext() )
            .setTitle( R.string.feather_standalone_stream_edit_caption )
            .setView( view )
            .setPositiveButton( android.R.string.ok,
                ( dialogInterface, which ) -> onTitleEntered( project, textView, previousItemId, dialogInterface, which ) )
            .setNegativeButton( android.R.string.cancel, null )
            .setCancelable( true )
            .create();
        dialog.show();

        // The keyboard's editor action also renames, through onTitleConfirmed; text changes are
        // passed to a DialogMessageSetter built for this dialog.
        RxTextView.editorActions( textView ).subscribe( integer -> onTitleConfirmed( dialog, project, textView, previousItemId, integer ) );
        RxTextView.textChanges( textView ).subscribe( DialogMessageSetter.create( dialog ) );
    }

    /**
     * Unpublish an item from Streams
     *
     * @param holder
     */
    @Override
    public void onDelete( StreamItemViewHolder holder )
    {
        // Asks for confirmation first; only the OK button reaches onDeleteConfirmed, which runs
        // the unpublish request.
        trackEvent( "streams: more_delete_opened", "project_id", holder.getProject().getId(), "from", getSourceName() );

        final Stream.Project project = holder.getProject();

        AlertDialog.Builder builder = com.adobe.creativesdk.aviary.utils.AlertDialogBuilders.createDialogBuilder( getContext() )
            .setMessage( R.string.feather_standalone_stream_project_unpublish_question )
            .setPositiveButton( android.R.string.ok, ( dialog, which ) -> onDeleteConfirmed( project, dialog, which ) )
            .setNegativeButton( android.R.string.cancel, null )
            .setCancelable( true );
        builder.show();
    }

    /**
     * Records the loading flag and lets contentState choose between progress, empty and error
     * views, e.g. show=false with no projects and no message passes (false, true, false).
     */
    public void setLoadingState( boolean show, String displayErrorMessage )
    {
        loading = show;

        boolean hasError = ( null != displayErrorMessage );
        contentState.updateState( show, adapter.getProjectCount() == 0, hasError );

    }

    /**
     * Runs before each network page load: hides the no-connection view and enters the loading
     * state.
     */
    private void resetLoading( int requestId, String cursor )
    {
        setPlaceholderVisible( false );
        setLoadingState( true, null );
    }

    public RecyclerView getRecyclerView()
    {
        return recyclerView;
    }

    /**
     * Open the store detail screen for the given pack
     *
     * @param packId
     */
    @Override
    public void requestInfo( long packId )
    {
        // Negative ids mean no pack and are ignored; the detail screen is also not opened when the
        // fragment has no activity, is detached or is not the visible page.
        if ( packId > -1L )
        {
            if ( getActivity() == null || !isAdded() || !getUserVisibleHint() )
            {
                return;
            }

            Intent intent = new Intent( getActivity(), TopStoreDetailActivity.class );
            Bundle bundle = new Bundle();
            bundle.putLong( "extra-pack-id", packId );
            bundle.putString( "extras-details-from", getSourceName() );
            intent.putExtras( bundle );

            // On Lollipop and newer the detail screen opens with a scene transition bundle; older
            // versions start it plainly.
            if ( com.adobe.creativesdk.aviary.internal.utils.ApiLevels.AT_LEAST_LOLLIPOP )
            {
                getActivity().startActivity( intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation( getActivity() ).toBundle() );
            }
            else
            {
                getActivity().startActivity( intent );
            }
        }
    }

    @Override
    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Becoming visible schedules visible-project tracking 600 ms later and either starts the first
     * load or, once loaded, stores the id from getFirstProjectId as the last project seen in
     * featured. Becoming hidden cancels queued tooltips and hides the current one.
     */
    @Override
    public void onViewVisibilityChanged( boolean visible )
    {
        super.onViewVisibilityChanged( visible );
        if ( visible )
        {
            handler.postDelayed( this::onVisibilityChanged, 600L );

            if ( !started )
            {
                startLoading();
            }
            else
            {
                String projectId = getFirstProjectId( adapter.stream );
                if ( null != projectId )
                {
                    logger.a( "setLastSeenProjectIdForRecents=%s", projectId );
                    getSettings().setLastProjectSeen( projectId, "featured" );
                }
            }
        }
        else
        {
            // this fragment is no more the current one
            // cancel any queued message
            handler.removeMessages( MESSAGE_QUEUE_TOOLTIP );
            handler.removeMessages( MESSAGE_SHOW_TOOLTIP );
            handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );
        }
    }

    /**
     * Send a fake touch event to the parents root view
     *
     * @param action
     */
    private void sendFakeEvent( int action )
    {
        // Builds a MotionEvent with the given action at the current uptime at point (0,0), then
        // calls enqueueInputEvent on the decor view's parent through reflection; any failure, such
        // as the method not existing, is printed and ignored.
        logger.e( "sendFakeEvent" );
        if ( getActivity() == null )
        {
            logger.d( "activity is null" );
        }
        else if ( getActivity().getWindow() == null )
        {
            logger.d( "activity window is null" );
        }
        else
        {

            ViewParent vp = getActivity().getWindow().getDecorView().getParent();

            long downTime = SystemClock.uptimeMillis();
            long eventTime = SystemClock.uptimeMillis();

            MotionEvent event = MotionEvent.obtain( downTime, eventTime, action, 0, 0, 0 );

            try
            {
                Method eventMethod = vp.getClass().getDeclaredMethod( "enqueueInputEvent", InputEvent.class );
                eventMethod.setAccessible( true );
                eventMethod.invoke( vp, event );
            }
            catch ( Throwable t )
            {
                t.printStackTrace();
            }
        }
    }

    /**
     * Load the streams data using the specified cursor
     *
     * @param cursor    the cursor to use or null to load the first page
     * @param cacheType
     */
    @Override
    public void loadNextPage( String cursor, StreamsServiceLoader.CacheType cacheType )
    {
        // Paging requests carry no extra options, so the builder is null.
        loadPage( cursor, cacheType, null );
    }

    /**
     * User streams are served by Users and every other type by Assets.
     */
    static Class<?> getServiceClass( StreamUriParser.StreamType cType )
    {
        return cType == StreamUriParser.StreamType.User ? Users.class : Assets.class;
    }

    /**
     * Load the streams data using the specified cursor
     *
     * @param cursor the cursor to use or null to load the first page
     */
    private void loadPage( @Nullable String cursor, StreamsServiceLoader.CacheType cacheType,
                           @Nullable StreamsLoader.StreamRequest builder )
    {
        logger.c( "load(cursor: %s, cache: %b, type: %s, builder: %s)", cursor, cacheType, this.request.type.getType(), builder );

        // When the request names a project and StreamCache holds a stream for the original uri,
        // that stream is fed straight into handleLoadResult with its next cursor and a projectId
        // request, skipping the network. Once a result succeeds the request is consumed and this
        // branch no longer applies.
        if ( request != null && request.getRequestedProjectId() != null )
        {
            logger.a( "trying to acquire stream shared feed....", new Object[] {} );
            StreamsLoader.StreamRequest builder1 = new StreamsLoader.StreamRequest().projectId( request.getRequestedProjectId() );
            Stream stream = StreamCache.getInstance().getStream( request.originalUri );
            if ( null != stream )
            {
                builder1.setCursor( stream.getNext() );
                handleLoadResult( new LoaderResult<Stream>( stream, null ),
                    new StreamsLoader.StreamRequest( builder1.build() ) );
                return;
            }
            else
            {
                logger.d( "shared feed null" );
            }
        }

        // Otherwise the loading state is shown before the request is handed on.
        resetLoading( getRequestId(), cursor );

        // The host is cast to StreamSelectionListener and receives this fragment, its request id
        // and the built bundle; with no activity the load is only logged.
        StreamSelectionListener activity = (StreamSelectionListener) getActivity();
        if ( null != activity )
        {
            StreamsLoader.StreamRequest builder1 = new StreamsLoader.StreamRequest();
            // Every page asks for 25 items with the links extra; the cursor is null for the first
            // page.
            builder1
                .setServiceClass( getServiceClass( request.type.getType() ) )
                .setCacheType( cacheType )
                .setSize( 25 )
                .setExtras( "links" )
                .setCursor( cursor );

            // if we are trying to find a specific project
            // request,
            if ( null != request.getRequestedProjectId() )
            {
                builder1.projectId( request.getRequestedProjectId() );
            }

            // if the user is trying to load his own favorites
            if ( request.type.isFavorites() )
            {
                builder1.setUserFavorites( true );
            }

            // recents call
            if ( request.type.isRecents() )
            {
                // The sort calls run in this order, so when several type flags hold, popular wins
                // over featured, which wins over date_desc.
                builder1.setSort( "date_desc" );
            }

            if ( request.type.isCategory() )
            {
                builder1.setCategoryId( request.categoryId );
            }

            if ( request.type.getType() == StreamUriParser.StreamType.User && request.requestedUserId != null )
            {
                builder1.setUserId( request.requestedUserId );
            }

            if ( request.type.isFeatured() )
            {
                builder1.setSort( "featured" );
            }

            if ( request.type.isPopular() )
            {
                builder1.setSort( "popular" );
            }

            if ( request.type.isSingle() )
            {
                // single project type. load a single item.
                builder1.setIsSingle( true );
            }

            // use the delegate to pass
            // the actual `activity` as a context to the callback
            activity.onStreamItemSelected( this, getRequestId(), builder1.build() );
        }
        else
        {
            logger.e( "delegate is null!" );
        }
    }

    /**
     * Download all the recipe assets for streams,
     * starting from the given position.
     *
     * @param source
     */
    private void autoDownload( @Nullable List<Stream.Project> projects, ProjectImageSource source, int start,
                               int length )
    {
        // Prefetches recipe assets for up to length projects from start, cancelling any earlier
        // job for each project first; e.g. start=10 and length=6 on 14 projects covers indexes 10
        // to 13. A list of one project or fewer, or a start past the end, starts nothing.
        logger.c( "autoDownload(%d, %d)", start, length );

        if ( null != downloadManager && projects != null )
        {
            if ( start >= projects.size() )
            {
                return;
            }

            if ( projects.size() <= 1 )
            {
                return;
            }

            for ( int i = start; i < Math.min( projects.size(), start + length ); i++ )
            {
                Stream.Project project = projects.get( i );
                cancelDownload( project.getId() );
                // Jobs are tagged stream so onDestroyView can cancel all of them with
                // cancelJobsByTag.
                downloadManager.startAutoDownload( source.createThumbnailRequest( project ), project.getId(), "stream", false );
            }

        }
    }

    /**
     * Cancel the automatic download job for a specific project
     *
     * @param projectId
     */
    @Override
    public void cancelDownload( String projectId )
    {
        if ( null != downloadManager )
        {
            downloadManager.cancelAutoDownload( projectId );
        }
    }

    /**
     * Replays the current scroll state into the scroll listener, which reruns the tooltip, paging
     * and tracking checks without an actual scroll; handleLoadResult schedules it one second after
     * jumping to a requested project.
     */
    void onScrollTick( Integer tick )
    {
        this.scrollListener.onScrollStateChanged( this.recyclerView, this.recyclerView.getScrollState() );
    }

    /**
     * Runs on the activity executor and skips project ids already in the shared scrolledProjects
     * set, adding new ones before tracking project_scrolled.
     */
    class ItemScrollEventAsyncTask extends AsyncTask<Long, Void, Void>
    {

        protected Void trackScroll( Long... param )
        {
            long projectId = param[0];

            if ( !scrolledProjects.contains( projectId ) )
            {
                scrolledProjects.add( projectId );
                trackEvent( "streams: project_scrolled", "project_id", String.valueOf( projectId ), "from", getAnalyticsName() );
            }
            return null;
        }

        @Override
        protected Void doInBackground( Long... params )
        {
            return trackScroll( params );
        }
    }

    /**
     * Forwards the action so UP and CANCEL reset the item overlays; returning false lets the
     * recycler handle the touch as usual.
     */
    boolean onTouch( View v, MotionEvent event )
    {
        updateChildrenVisibility( event.getActionMasked() );
        return false;
    }

    /**
     * Load the streams for the first time
     */
    public void loadStreams( StreamsServiceLoader.CacheType cacheType, StreamsLoader.StreamRequest builder )
    {
        logger.c( "load(cache: %s, builder: %s)", cacheType, builder );
        logger.a( "streamCellWidth: %d, recyclerWidth: %d", cellWidth, recyclerView.getWidth() );

        // we don't have any valid width value yet
        if ( cellWidth <= 0 && recyclerView.getWidth() > 0 )
        {
            // Integer division: a 1081 px recycler with 2 spans gives 540 per cell before the gap
            // is subtracted.
            int gridCellWidth = recyclerView.getWidth() / layoutManager.getSpanCount();
            cellWidth = gridCellWidth - cellGap;
        }

        // Before the recycler is laid out, the load waits for the next global layout and then
        // retries loadStreams with the same arguments; if the observer is no longer alive it loads
        // anyway with cellWidth still 0.
        if ( cellWidth <= 0 )
        {
            ViewTreeObserver observer = recyclerView.getViewTreeObserver();
            if ( observer.isAlive() )
            {
                observer.addOnGlobalLayoutListener( new SingleGlobalLayoutListener( recyclerView )
                {
                    /**
                     * Runnable used to initialize item view width
                     */
                    @Override
                    public void onLayoutReady()
                    {
                        cellWidth = ( recyclerView.getWidth() / layoutManager.getSpanCount() ) - cellGap;
                        loadStreams( cacheType, builder );
                    }

                } );
                return;
            }
        }
        loadPage( null, cacheType, builder );
    }

    @Override
    public String getAnalyticsName()
    {
        // The checks run in a fixed order, so a type that is both a category and recents is
        // reported as explore_category. A null request returns unknown without caching it.
        if ( feedKey == null )
        {
            if ( request == null )
            {
                return "unknown";
            }

            StreamUriParser.StreamCType cType = request.type;

            if ( cType.isFavorites() )
            {
                // a user favorites
                feedKey = "profile_favorites";
            }
            else if ( cType.isPublished() )
            {
                // a user profile
                feedKey = "profile_published";
            }
            else if ( cType.isCategory() )
            {
                // category
                feedKey = "explore_category";
            }
            else if ( cType.isRecents() )
            {
                // recents stream
                feedKey = "explore_recents";
            }
            else if ( cType.isFeatured() )
            {
                // featured stream
                feedKey = "featured";
            }
            else if ( cType.isSingle() )
            {
                // single stream
                feedKey = "single";
            }
            else
            {
                feedKey = "unknown";
            }
        }
        return feedKey;
    }

    @Override
    public void trackEvent( @NonNull String message, String... extras )
    {
        // Does nothing when no tracker is available; the callers pass extras as alternating key
        // and value strings.
        AdobeImageAnalyticsTracker tracker = getAnalyticsTracker();
        if ( null != tracker )
        {
            tracker.a( message, extras );
        }
    }

    private void renameProject( @NonNull Stream.Project project, @NonNull String newTitle, long previousItemId )
    {
        // The model changes only in onTitleUpdated after the server accepts the title; failures go
        // to handleStreamError.
        StreamsManager.getInstance( getContext() ).updateTitle( project, newTitle,
            aVoid -> onTitleUpdated( project, newTitle, previousItemId, aVoid ), this::handleStreamError );
    }

    private void askToLogin( StreamItemViewHolder holder, String message, String source )
    {
        logger.c( "askToLoginAsReturnToPosition: %s", message );
        // Shows the message through publishUserEvent with a sign-in action that calls
        // openFeedbackDialog with the action name, e.g. favorite.
        publishUserEvent( new DialogEvent.Builder( getContext() )
            .setMessage( message )
            .setAction( R.string.feather_signin, view -> openFeedbackDialog( holder, source, view ) )
            .build() );
    }

    void handleStreamError( Throwable throwable )
    {
        // toAuthError picks a category: public profile errors are swallowed, an invalid user token
        // offers logout through onToolbarClick, and the two auth cases cast the throwable to the
        // exception type their category implies, so toAuthError and these casts must agree.
        AppBarFragment.StreamAuthError authError = toAuthError( throwable );
        switch ( authError )
        {
            case INVALID_PUBLIC_PROFILE_EXCEPTION:
                break;

            case INVALID_USER_TOKEN_EXCEPTION:
                publishUserEvent( new DialogEvent.Builder( getContext() )
                    .setMessage( R.string.feather_standalone_streams_credentials_problem_logout_required )
                    .setAction( R.string.feather_logout, this::onToolbarClick )
                    .build() );
                break;

            case AUTH_EXCEPTION:
            {
                AdobeAuthErrorCode code = ( (AdobeAuthException) throwable ).getErrorCode();
                publishUserEvent( new DialogEvent.Builder( getContext() )
                    .setMessage( AdobeAccountUserStatus.a( getContext(), code ) )
                    .build() );
                break;
            }

            case AUTH_IMS_INFO_NEEDED_EXCEPTION:
            {
                AdobeAuthIMSInfoNeeded infoNeeded = ( (InvalidAccessTokenException) throwable ).getAuthIMSInfoNeeded();
                publishUserEvent( new DialogEvent.Builder( getContext() )
                    .setMessage( AdobeAccountUserStatus.a( getContext(), infoNeeded ) )
                    .build() );
                break;
            }

            // Any other error shows its raw message.
            default:
                publishUserEvent( new DialogEvent.Builder( getContext() ).setMessage( throwable.getMessage() ).build() );
                break;
        }
    }

    void onTitleUpdated( @NonNull Stream.Project project, @NonNull String newTitle, long previousItemId, Void aVoid )
    {
        // Applies the title to the shared model, refreshes the row found by the item id captured
        // when the dialog opened, if it is still listed, confirms, then broadcasts an ItemInfo so
        // other instances update their copy.
        project.setTitle( newTitle );
        int position = adapter.findPositionByItemId( previousItemId );

        if ( position > -1 )
        {
            adapter.notifyItemChanged( position );
        }

        publishUserEvent( new DialogEvent.Builder( getContext() )
            .setMessage( R.string.feather_standalone_stream_caption_updated_message )
            .build() );

        final ItemInfo event =
            new ItemInfo( this, project.getId(), newTitle );
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( event );
    }

    void onPublishStatusChanged( Stream.Project project, boolean isPublic, Void aVoid )
    {
        // Clears the busy state, stores the new public flag, rebinds the row if present, confirms
        // only on the visible resumed page, and broadcasts a NamedToggle for other instances.
        setDiscoverableBusy( false );
        String projectId = project.getId();
        project.setIsPublic( isPublic );
        int position = adapter.findPositionByItemId( project.getItemId() );

        if ( position > -1 )
        {
            adapter.notifyItemChanged( position );
        }

        if ( getUserVisibleHint() && isAdded() && isResumed() )
        {
            publishUserEvent( new DialogEvent.Builder( getContext() )
                .setMessage( R.string.feather_standalone_success )
                .build() );
        }

        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( new NamedToggle( this, projectId, isPublic ) );
    }

    void onDeleteSuccess( com.adobe.creativesdk.aviary.dialogs.o progressDialog,
                          Stream.Project project,
                          Void aVoid )
    {
        // The progress dialog is closed whether or not the project is still in this adapter;
        // removeProject returns false when it is not.
        progressDialog.dismiss();

        String projectId = project.getId();
        boolean removed = adapter.removeProject( project );

        logger.b( "delete success, %b", removed );

        if ( getUserVisibleHint() && isAdded() && isResumed() )
        {
            publishUserEvent( new DialogEvent.Builder( getContext() )
                .setMessage( R.string.feather_standalone_stream_project_unpublished_success_message )
                .build() );
        }

        final NamedPayload event = new NamedPayload( this, projectId );
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( event );
    }

    void onDeleteError( com.adobe.creativesdk.aviary.dialogs.o progressDialog, Throwable throwable )
    {
        progressDialog.dismiss();
        if ( getUserVisibleHint() && isAdded() && isResumed() )
        {
            handleStreamError( throwable );
        }
    }

    void onDeleteConfirmed( Stream.Project project, DialogInterface dialog, int which )
    {
        com.adobe.creativesdk.aviary.dialogs.o progressDialog;
        // The progress dialog is created before the request and handed to both callbacks, which
        // close it on either outcome.
        progressDialog = com.adobe.creativesdk.aviary.dialogs.o.a( getActivity(), false, null );

        StreamsManager
            .getInstance( getContext() )
            .unpublishProject( project,
                aVoid -> onDeleteSuccess( progressDialog, project, aVoid ),
                throwable -> onDeleteError( progressDialog, throwable ) );

        // The confirmation dialog closes at once; the result arrives later in one of the
        // callbacks.
        dialog.dismiss();
    }

    void onToolbarClick( View v )
    {
        // Posts a LaunchConfig of kind 3; handleStreamError uses this as the logout action.
        final LaunchConfig event = new LaunchConfig( getActivity(), 3 );
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( event );
    }

    /**
     * The OK button of the edit title dialog stays enabled while the title isn't empty
     */
    static void onTitleTextChanged( AlertDialog dialog, CharSequence text )
    {
        dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setEnabled( !TextUtils.isEmpty( text ) );
    }

    void onTitleConfirmed( AlertDialog alertDialog, Stream.Project project, EditText textView,
                           long previousItemId, Integer integer )
    {
        // Only editor action id 6 is handled, and only while the OK button is enabled, so the
        // keyboard path obeys the same state as the button.
        if ( integer == 6 && alertDialog.getButton( AlertDialog.BUTTON_POSITIVE ).isEnabled() )
        {
            renameProject( project, String.valueOf( textView.getText() ), previousItemId );
            alertDialog.dismiss();
        }
    }

    /**
     * Timer callback from onStart for pages that were not visible then; it starts the first load
     * if nothing has started it since.
     */
    void onRecentsCheck( Long aLong )
    {
        if ( !started )
        {
            startLoading();
        }
    }

    /**
     * Timer callback from updateAnimationCache; the value is the timer tick and only an
     * ACTION_DOWN is injected.
     */
    void onResumeLoad( Long aLong )
    {
        sendFakeEvent( MotionEvent.ACTION_DOWN );
    }

    /**
     * Clears the busy state set by setProjectPublic and shows the error only on the visible,
     * resumed page.
     */
    void onError( Throwable throwable )
    {
        setDiscoverableBusy( false );
        if ( getUserVisibleHint() && isAdded() && isResumed() )
        {
            publishUserEvent( new DialogEvent.Builder( getContext() )
                .setMessage( throwable.getMessage() ).build() );
        }
    }

    @Override
    public RequestCreator createThumbnailRequest( Stream.Project project )
    {
        // Requests the final image scaled by width to 75 percent of the cell width, e.g. 360 for a
        // 480 px cell, and stores downloads in the thumbnail disk cache.
        return picasso
            .load( project.getScaledFinalImage( Stream.Size.WIDTH, (int) ( cellWidth * 0.75 ) ) )
            .withDiskCache( getThumbnailCache() );
    }

    @Override
    public void onPageChanged( int state )
    {
        setLoadingState( false, null );
    }

    private void pickPhoto( ProjectArchive archive )
    {
        try
        {
            // The zip holds only actions for supported tools and is kept in tempRecipe for
            // onActivityResult; if building fails the error message is shown and no picker opens.
            tempRecipe = downloadManager.buildProjectZip( archive, ProjectDownloadManager.getSupportedTools() );
            logger.a( "tempRecipe: %s", tempRecipe );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Toast.makeText( getContext(), e.getMessage(), Toast.LENGTH_SHORT ).show();
            return;
        }

        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.setType( "image/*" );
        intent.addCategory( Intent.CATEGORY_OPENABLE );

        // EXTRA_ALLOW_MULTIPLE exists from API 18 and persistable grants from API 19, so each is
        // added only on those versions.
        if ( Build.VERSION.SDK_INT >= 18 )
        {
            intent.putExtra( Intent.EXTRA_ALLOW_MULTIPLE, false );
        }

        intent.putExtra( Intent.EXTRA_LOCAL_ONLY, false );
        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );

        if ( Build.VERSION.SDK_INT >= 19 )
        {
            intent.addFlags( Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION );
        }

        // Request code 11 is the one onActivityResult handles.
        startActivityForResult( Intent.createChooser( intent,
            getString( R.string.feather_standalone_choose_picture ) ), 11 );
    }

    /**
     * Recipe shortcut dialog
     *
     * @param archive The project archive
     */
    @NonNull
    private void showRecipeDialog( ProjectArchive archive )
    {
        // Parses the archive's action list first; a parse failure shows a generic error and no
        // dialog.
        final List<ActionListParser.EditAction> actions;

        try
        {
            actions = new ActionListParser( archive ).loadActions();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Toast.makeText( getContext(), R.string.feather_an_error_occurred, Toast.LENGTH_SHORT ).show();
            return;
        }

        trackEvent( "recipe_export_opened", "from", getSourceName() );

        AlertDialog.Builder dialog = com.adobe.creativesdk.aviary.utils.AlertDialogBuilders
            .createDialogBuilder( getContext(), R.style.AdobeImageWidget_AlertDialog_Default_2Buttons )
            .setTitle( R.string.feather_standalone_try_these_edits )
            .setNegativeButton( android.R.string.cancel, this::onRecipeExportCancelled )
            .setPositiveButton( R.string.feather_standalone_choose_photo,
                ( dialogInterface, which ) -> onRecipeExportConfirmed( archive, dialogInterface, which ) )
            .setCancelable( true )
            .setOnCancelListener( this::onRecipeExportClosed );

        RecipeItemsAdapter adapter;
        // The list shows only actions whose tools are supported, with no item preselected (-1) and
        // no click listener.
        adapter = new RecipeItemsAdapter( getContext(), ProjectDownloadManager.filterByTools( actions, ProjectDownloadManager.getSupportedTools() ) );
        dialog.setSingleChoiceItems( adapter, -1, null ).create().show();
    }

    @Override
    public void onShare( StreamItemViewHolder holder )
    {
        trackEvent( "streams: more_share_opened", "project_id", holder.getProject().getId(), "from", getSourceName() );

        // The project's web address is sent as the text and as EXTRA_STREAM, with the project
        // title as subject and title.
        Uri link = Uri.parse( "https://photos.example/asset?id=" + holder.getProject().getId() );

        Intent searchIntent = new Intent( Intent.ACTION_SEND );
        searchIntent.setType( "text/plain" );
        searchIntent.putExtra( Intent.EXTRA_SUBJECT, holder.getProject().getTitle() );
        searchIntent.putExtra( Intent.EXTRA_TEXT, link.toString() );
        searchIntent.putExtra( Intent.EXTRA_STREAM, link );
        searchIntent.putExtra( Intent.EXTRA_TITLE, holder.getProject().getTitle() );
        startActivity( Intent.createChooser( searchIntent, getString( R.string.feather_standalone_share_with ) ) );
    }

    @Override
    public void onReport( StreamItemViewHolder holder )
    {
        trackEvent( "streams: more_report_opened", "project_id", holder.getProject().getId(), "from", getSourceName() );

        Stream.Project project = holder.getProject();
        Intent intent = new Intent( getContext(), StreamReportActivity.class );
        intent.putExtra( "extra-project-id", project.getId() );
        startActivity( intent );
    }

    /**
     * Only called if no config changes occurred
     */
    private void startLoading()
    {
        logger.c( "onStartInternal" );
        // started is set before the load so onStart, visibility changes and the timer cannot start
        // a second initial load for this view.
        started = true;
        loadStreams( StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
    }

    final void onVisibilityChanged()
    {
        // Runs from a delayed post, so the fragment state is checked again before tracking.
        if ( getUserVisibleHint() && isResumed() && null != getActivity() && !isDetached() )
        {
            trackVisibleProjects();
        }
    }

    /**
     * Dispatch the scroll state to all the loaded view holders
     *
     * @param scrollState
     */
    void dispatchScrollState( int scrollState )
    {
        // The integers come from the activity's event stream and are passed on as motion actions,
        // so only UP and CANCEL have an effect.
        if ( !isVisible() || !getUserVisibleHint() || null == recyclerView )
        {
            return;
        }
        updateChildrenVisibility( scrollState );
    }

    /**
     * True if the adapter position is in the first row of the grid
     *
     * @param adapterPosition
     * @return
     */
    private boolean isInFirstRow( int adapterPosition )
    {
        // With 3 spans, positions 0, 1 and 2 count as the first row.
        return ( adapterPosition < layoutManager.getSpanCount() );
    }

    /**
     * Forward the end of a touch gesture to the overlay of every visible item
     *
     * @param motionEvent
     */
    public void updateChildrenVisibility( int motionEvent )
    {
        switch ( motionEvent )
        {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for ( int i = 0; i < recyclerView.getChildCount(); i++ )
                {
                    View view = recyclerView.getChildAt( i );
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder( view );
                    // The load-more footer and other non-project rows are skipped by the
                    // instanceof check.
                    if ( holder instanceof StreamItemViewHolder )
                    {
                        if ( motionEvent == MotionEvent.ACTION_UP )
                        {
                            ( (StreamItemViewHolder) holder ).onCancel();
                        }
                        else
                        {
                            ( (StreamItemViewHolder) holder ).onCancel();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Scroll the specified position on the top of the list
     *
     * @param position
     */
    void scrollToOffset( int position, ToolbarActivity activity, Long aLong )
    {
        // Aligns the item just below the bottom bar header so it is not covered by it.
        layoutManager.scrollToPositionWithOffset( position, activity.getBottomBar().getHeaderHeight() );
    }

    @Override
    public void scrollToTop()
    {
        // Acts only on the visible page with a view, and expands the app bar as well.
        if ( getUserVisibleHint() && null != getView() )
        {
            recyclerView.smoothScrollToPosition( 0 );
            expandToolbar();
        }
    }

    @Override
    public void scrollToPosition( boolean expanded, int height, StreamItemViewHolder holder, int extraHeight )
    {
        // Scrolls just enough to show the item plus the height it is about to take; extra is
        // height alone, or height plus extraHeight when expanded.
        Rect itemRect = new Rect();
        holder.itemView.getHitRect( itemRect );
        Rect visibleRect = new Rect();
        getRecyclerView().getLocalVisibleRect( visibleRect );
        int adapterPosition = holder.getAdapterPosition();
        int bottom = visibleRect.bottom;
        int extra;

        if ( expanded )
        {
            extra = extraHeight + height;
        }
        else
        {
            extra = height;
        }

        // top is the height covered at the top: the action bar height, replaced by the bottom bar
        // header height when that bar is expanded or the item is in the first row, and 0 when the
        // app bar is hidden.
        int top = 0;
        ToolbarActivity activity = (ToolbarActivity) getActivity();

        if ( activity.getAppBarLayout().getVisibility() == View.VISIBLE )
        {
            top = activity.getActionBarHeight();
            if ( activity.getBottomBar() != null )
            {
                if ( activity.getBottomBar().isExpanded() )
                {
                    top = activity.getBottomBar().getHeaderHeight();
                }

                if ( isInFirstRow( adapterPosition ) )
                {
                    top = activity.getBottomBar().getHeaderHeight();
                }
            }
        }

        logger.b( "top: %d", top );

        int diff;
        // An item starting above that edge gives a negative diff: top 40, edge 120 and height 200
        // give 40 - 120 - 200 = -280, which scrolls up by 280 px.
        if ( itemRect.top < top )
        {
            diff = itemRect.top - top - height;
        }
        else
        {
            diff = 0;
        }

        // An item whose bottom plus extra reaches the visible bottom replaces diff with the
        // overflow, e.g. bottom 1500, extra 300 and visible bottom 1600 give 200; an item taller
        // than the viewport also collapses the app bar and subtracts its bottom, clamped at 0.
        if ( itemRect.bottom + extra >= bottom )
        {
            diff = itemRect.bottom - bottom + extra;
            if ( itemRect.height() > visibleRect.height() )
            {
                activity.setAppBarExpanded( false, true );
                diff -= ( (ToolbarActivity) getActivity() ).getAppBarLayout().getBottom();
                if ( diff < 0 )
                {
                    diff = 0;
                }
            }
        }

        logger.b( "diff: %d", diff );

        // A zero diff means the item already fits; scrolling up also expands the app bar.
        if ( diff != 0 )
        {
            if ( diff < 0 )
            {
                activity.setAppBarExpanded( true, true );
            }
            recyclerView.smoothScrollBy( 0, diff );
        }
    }

    //endregion

    private final Handler handler = new Handler( new Handler.Callback()
        {
            // Main-thread tooltip messages: QUEUE checks a holder and turns it into an immediate
            // SHOW, SHOW picks and displays a tooltip, and HIDE calls c on the current tooltip and
            // clears the field; callers remove pending SHOW and QUEUE messages when scrolling
            // starts or the page hides.
            @Override
            public boolean handleMessage( Message message )
            {
                boolean handled;
                switch ( message.what )
                {
                    case MESSAGE_SHOW_TOOLTIP:
                        // display a tooltip on the specified holder
                        showTooltip( (StreamItemViewHolder) message.obj );
                        handled = true;
                        break;

                    case MESSAGE_HIDE_TOOLTIP:
                        if ( null != tooltip )
                        {
                            tooltip.c();
                            tooltip = null;
                        }
                        handled = true;
                        break;

                    case MESSAGE_QUEUE_TOOLTIP:
                        // queue a new message to show the tooltip
                        // unless a new scroll event occurs within the next 500ms
                        queueTooltip( (StreamItemViewHolder) message.obj );
                        handled = true;
                        break;

                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        } );

    /**
     * Track the visible items
     */
    private void trackVisibleProjects()
    {
        // Proceeds only when the list is idle, not loading, on the visible page and has at least
        // one row.
        if ( recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !loading
            && getUserVisibleHint() && !( adapter == null || adapter.getItemCount() < 1 ) )
        {
        }
        else
        {
            return;
        }

        // Both arrays hold one position per span; after sorting, firstPosition is the smallest
        // first position and lastPosition the entry at spanCount - 1, e.g. 2 spans with first
        // {4,3} and last {9,10} give 3 and 10.
        int[] visiblePositions = layoutManager.findFirstVisibleItemPositions( null );
        int[] completePositions = layoutManager.findLastVisibleItemPositions( null );

        // Arrays shorter than the span count mean the grid is not laid out yet, so nothing is
        // tracked.
        if ( null == visiblePositions || visiblePositions.length < spanCount ||
            null == completePositions || completePositions.length < spanCount )
        {
            return;
        }

        Arrays.sort( visiblePositions );    // first
        Arrays.sort( completePositions );    // last

        int firstPosition = visiblePositions[0];
        int lastPosition = completePositions[spanCount - 1];

        if ( !loading && adapter.getItemCount() > 1 )
        {
            // Prefetching starts after the last visible position: with last 10, projects 11 to 16
            // are queued.
            int startPosition = completePositions[completePositions.length - 1] + 1;
            autoDownload( adapter.getProjects(), this, startPosition, 6 );
        }

        // Lets only the first eligible holder in the visible range schedule a tooltip during one
        // pass.
        boolean showTooltip = true;

        for ( int i = firstPosition; i <= lastPosition; i++ )
        {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition( i );
            if ( null != holder && holder.getItemViewType() == StreamItemListener.TYPE_ITEM )
            {
                boolean sendTrackViewEvent = true;

                StreamItemViewHolder viewHolder = (StreamItemViewHolder) holder;

                // if not already notified, tracked this
                if ( !seenProjects.contains( viewHolder.getItemId() ) )
                {
                    // A project counts as displayed only once its image is visible; otherwise it
                    // is tried again on the next idle pass.
                    if ( viewHolder.isImageVisible() )
                    {
                        seenProjects.add( viewHolder.getItemId() );
                        trackEvent( "streams: project_displayed", "project_id", String.valueOf( holder.getItemId() ), "from",
                            getSourceName() );
                    }
                }
                else
                {
                    sendTrackViewEvent = false;
                }

                // Only projects tracked for the first time during this pass can get a tooltip, so
                // a project seen earlier never triggers one here.
                if ( tooltipsEnabled && !tooltipProjects.contains( holder.getItemId() ) && sendTrackViewEvent && showTooltip )
                {
                    if ( viewHolder.isImageVisible() && viewHolder.isReady() )
                    {
                        showTooltip = false;
                        handler.removeMessages( MESSAGE_QUEUE_TOOLTIP );
                        handler.removeMessages( MESSAGE_SHOW_TOOLTIP );
                        // Sends SHOW directly after 500 ms, replacing any pending SHOW or QUEUE
                        // message.
                        handler.sendMessageDelayed( handler.obtainMessage( MESSAGE_SHOW_TOOLTIP, holder ), 500L );
                    }

                }
            }
        }
    }

    /**
     * Message codes for the tooltip handler above.
     */
    static final int MESSAGE_SHOW_TOOLTIP = 1000;
    static final int MESSAGE_HIDE_TOOLTIP = 1001;
    static final int MESSAGE_QUEUE_TOOLTIP = 1002;

    /**
     * Adapter over one Stream: rows 0 to n-1 are projects and, while hasMore is true, one
     * load-more footer follows at n. Item ids are stable: the project's item id, or 1 for the
     * footer.
     */
    public class StreamItemListener extends RecyclerView.Adapter<BaseStreamViewHolder>
    {
        static final int TYPE_ITEM = 0;
        static final int TYPE_LOAD_MORE = 1;

        private LayoutInflater inflater;
        final Context context;
        /**
         * Whether the last loaded page reported more; it decides whether the footer row exists.
         */
        private boolean hasMore;
        /**
         * Accumulated data; later pages are appended into its project list in place. Null means no
         * rows.
         */
        Stream stream;

        public StreamItemListener( Context context, boolean lazySaveProjects )
        {
            this.context = context;
            this.inflater = LayoutInflater.from( context );
            // Stable ids let findViewHolderForItemId and notifyItemChanged follow a project across
            // inserts and removals.
            setHasStableIds( true );
        }

        /**
         * Find the position for a given item id
         *
         * @param itemId
         * @return
         */
        public int findPositionByItemId( long itemId )
        {
            // Linear scan returning -1 when absent; the footer is skipped by its view type, so its
            // id cannot match.
            int position = -1;
            for ( int i = 0; i < getItemCount(); i++ )
            {
                if ( getItemViewType( i ) == TYPE_ITEM && getItemId( i ) == itemId )
                {
                    position = i;
                    break;
                }
            }
            return position;
        }

        private Stream.Project getProjectAt( int position )
        {
            // Returns null for the footer or for any other non-project position.
            if ( getItemViewType( position ) == TYPE_ITEM )
            {
                return stream.getProjects().get( position );
            }
            return null;
        }

        @Override
        public long getItemId( int position )
        {
            long itemId;

            // Unknown view types, which occur only while stream is null, get -1.
            switch ( getItemViewType( position ) )
            {
                case TYPE_ITEM:
                    itemId = stream.getProjects().get( position ).getItemId();
                    break;

                case TYPE_LOAD_MORE:
                    itemId = 1;
                    break;
                default:
                    itemId = -1;
                    break;
            }

            return itemId;
        }

        @Override
        public int getItemViewType( int position )
        {
            // While hasMore is set the last row is the footer; with no stream the type is -1.
            if ( stream != null )
            {
                return hasMore && position == getItemCount() - 1 ? TYPE_LOAD_MORE : TYPE_ITEM;
            }
            return -1;
        }

        public List<Stream.Project> getProjects()
        {
            return null != stream ? stream.getProjects() : null;
        }

        public int getProjectCount()
        {
            return stream != null ? stream.getProjects().size() : 0;
        }

        @Override
        public int getItemCount()
        {
            // Projects plus one footer when more pages exist, e.g. 25 projects with hasMore gives
            // 26.
            if ( null != stream )
            {
                int count = getProjectCount();
                if ( hasMore )
                {
                    count += 1;
                }
                return count;
            }
            else
            {
                return 0;
            }
        }

        public String getNextCursor()
        {
            return stream != null ? stream.getNext() : null;
        }

        /**
         * setter to update the data inside the adapter and
         * refresh the list
         *
         * @param feed the new data
         */
        public void addData( @Nullable Stream feed, String cursor )
        {
            // Must run on the main thread. A null feed clears everything, the first feed is taken
            // as is, and later feeds either replace the data when the cursor is empty or append a
            // page.
            logger.c( "addData. cursor: %s", cursor );
            com.adobe.creativesdk.aviary.internal.utils.ThreadUtils.assertMainThread();

            boolean hadMore = this.hasMore;
            if ( null == feed )
            {
                logger.d( "feed is null" );
                stream = null;
                hasMore = false;
                logger.a( "(1) hasMore: %b", hasMore );
                notifyDataSetChanged();
            }
            else
            {
                // nothing loaded so far. just copy new projects to the list
                if ( stream == null )
                {
                    stream = feed;
                    hasMore = stream.hasMore();
                    logger.a( "(2) hasMore: %b", hasMore );
                    notifyDataSetChanged();
                }
                else
                {
                    // A replacing feed without its own fixed project inherits the previous one, so
                    // a pinned project survives a refresh.
                    Stream.Project embeddedProject = stream.getEmbedded().getFixedProject();

                    if ( TextUtils.isEmpty( cursor ) )
                    {
                        stream = feed;
                        if ( !stream.getEmbedded().hasFixedProject() )
                        {
                            logger.a( "restoring fixed project: %s", embeddedProject );
                            stream.getEmbedded().setFixedProject( embeddedProject );
                        }
                        hasMore = stream.hasMore();
                        logger.a( "(3) hasMore: %b", hasMore );
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // a loadMore has occurred
                        // by using a notifyRangeChanged we avoid
                        // removing the all list and re-creating
                        // only part of it.
                        int previousCount = getItemCount();
                        stream.getProjects().addAll( feed.getProjects() );
                        stream.setLinks( feed.getLinks() );
                        hasMore = feed.hasMore();
                        int newCount = feed.getProjects().size() + ( hasMore ? 1 : 0 );
                        logger.b( "hadMore: %b", hadMore );
                        logger.b( "(4) hasMore: %b", stream.hasMore() );
                        logger.b( "newCount: %d", newCount );
                        // Example: 25 projects plus footer gives previousCount 26; appending 25
                        // with more pending gives newCount 26, so the old footer at 25 is removed
                        // and 26 rows inserted from 25, ending with 51 rows.
                        if ( hadMore )
                        {
                            notifyItemRemoved( previousCount - 1 );
                            notifyItemRangeInserted( previousCount - 1, newCount );
                        }
                        else
                        {
                            // With no previous footer, the new rows go straight after the last
                            // project.
                            notifyItemRangeInserted( previousCount, newCount );
                        }
                    }
                }
            }
        }

        public boolean removeProject( Stream.Project project )
        {
            // The position is looked up before removal, while the row still exists; nothing is
            // notified and false is returned when the project is not in the list.
            int position = findPositionByItemId( project.getItemId() );
            boolean removed = stream.getProjects().remove( project );
            if ( removed )
            {
                notifyItemRemoved( position );
                return true;
            }
            return false;
        }

        void onLoadMoreClick( LoadMoreViewHolder holder, View view )
        {

            // Ignored while a load runs; otherwise requests the page after the current cursor and
            // swaps the retry button for the progress bar.
            if ( !loading )
            {
                loadPage( getNextCursor(), StreamsServiceLoader.CacheType.PREFER_NETWORK, null );
                holder.loadMoreButton.setVisibility( View.INVISIBLE );
                holder.progressBar.setVisibility( View.VISIBLE );
            }
        }

        @Override
        public BaseStreamViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
        {

            BaseStreamViewHolder holder = null;

            // Each project cell takes cellWidth at creation, which is why loadStreams waits for a
            // layout pass before the first page is requested.
            if ( viewType == TYPE_ITEM )
            {
                // update animation cache
                updateAnimationCache();

                View root = inflater.inflate( R.layout.com_adobe_image_app_stream_item, parent, false );

                holder = new StreamItemViewHolder( StreamFragment.this, picasso, root, cellWidth );
            }
            else if ( viewType == TYPE_LOAD_MORE )
            {

                View root = inflater.inflate( R.layout.com_adobe_image_app_streams_item_load_more, parent, false );
                final LoadMoreViewHolder loadMoreHolder = new LoadMoreViewHolder( root );
                holder = loadMoreHolder;
                root.setOnClickListener( view -> onLoadMoreClick( loadMoreHolder, view ) );
                // The footer spans every column of the staggered grid.
                StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                params.setFullSpan( true );
                root.setLayoutParams( params );
            }
            return holder;
        }

        @Override
        public void onBindViewHolder( BaseStreamViewHolder holderGeneric, int position )
        {
            // The first row gets a top margin equal to the bottom bar header; other rows reset it
            // to 0 because recycled views may carry the old margin.
            if ( null != toolbarScrollListener )
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holderGeneric.itemView.getLayoutParams();
                if ( position == 0 )
                {
                    params.topMargin = toolbarScrollListener.getHeaderHeight();
                }
                else
                {
                    params.topMargin = 0;
                }
            }

            int viewType = getItemViewType( position );
            if ( viewType == TYPE_ITEM )
            {
                Stream.Project project = getProjectAt( position );
                StreamItemViewHolder holder = (StreamItemViewHolder) holderGeneric;
                // The previous project is unbound before the new one is set.
                holder.unbind();
                holder.setProject( project );

                // Scroll analytics run off the main thread and only while this is the visible
                // page.
                if ( null != executor && getUserVisibleHint() )
                {
                    new ItemScrollEventAsyncTask().executeOnExecutor( executor, holderGeneric.getItemId() );
                }
            }
            else if ( viewType == TYPE_LOAD_MORE )
            {

                LoadMoreViewHolder holder = (LoadMoreViewHolder) holderGeneric;

                // After a failed page the footer shows the retry button; otherwise it shows
                // progress and reports itself through onLoadMoreShown with the next cursor.
                if ( hasLoadError() )
                {
                    holder.loadMoreButton.setVisibility( View.VISIBLE );
                    holder.progressBar.setVisibility( View.INVISIBLE );
                }
                else
                {
                    holder.loadMoreButton.setVisibility( View.INVISIBLE );
                    holder.progressBar.setVisibility( View.VISIBLE );
                    onLoadMoreShown( position, getNextCursor() );
                }

            }
        }

    }

    /**
     * Pull-to-refresh loads the first page without cache; the empty cursor makes addData replace
     * the current data.
     */
    @Override
    public void onRefresh()
    {
        // data is coming from network
        loadStreams( StreamsServiceLoader.CacheType.NO_CACHE, null );
    }

    void onScrollStateChanged( RecyclerView recyclerView, int newState )
    {
        // Any scroll state change cancels pending tooltip messages.
        handler.removeMessages( MESSAGE_SHOW_TOOLTIP );
        handler.removeMessages( MESSAGE_QUEUE_TOOLTIP );
        if ( newState == RecyclerView.SCROLL_STATE_IDLE )
        {
            // Refresh follows the scroll position only when a swipe layout exists and no refresh
            // is running.
            if ( contentState.hasSwipeRefresh() && !contentState.isRefreshing() )
            {
                setRefreshEnabled( !canScrollUp() );
            }

            // if no data is loading and we have something in the list already, then try load more data.
            if ( !loading && adapter.getItemCount() > 0 )
            {
                // Paging starts when getLoadMoreThreshold reports the end is near and no next-page
                // load runs; the flag is set before the request so later idle events do not start
                // another.
                if ( adapter.hasMore && getLoadMoreThreshold() > 0 && !isLoadingNextPage() )
                {
                    // try to load more data
                    setLoadingNextPage( true );
                    loadNextPage( getCurrentCursor(), StreamsServiceLoader.CacheType.PREFER_NETWORK );
                }
            }

            trackVisibleProjects();
        }
        else if ( newState == RecyclerView.SCROLL_STATE_DRAGGING )
        {
            // Starting a drag hides any tooltip.
            handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );
        }
    }

    /**
     * Added in onViewCreated and removed in onDestroyView, so it lives only as long as the
     * recycler it belongs to.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {

        @Override
        public void onScrollStateChanged( RecyclerView recyclerView, int newState )
        {
            super.onScrollStateChanged( recyclerView, newState );
            StreamFragment.this.onScrollStateChanged( recyclerView, newState );
        }

    };

    private void expandToolbar()
    {
        if ( getActivity() != null )
        {
            ( (ToolbarActivity) getActivity() ).setAppBarExpanded( true, true );
        }
    }

    /**
     * Same value as getAnalyticsName.
     */
    @Override
    public String getSourceName()
    {
        return getAnalyticsName();
    }

    @Override
    public int getItemCount()
    {
        return adapter.getItemCount();
    }

    private void handleLoadResult( final LoaderResult<Stream> data, final StreamsLoader.StreamRequest request )
    {
        // Shared end point for network and cached loads: it leaves the loading state, applies the
        // data or the error, then updates refresh and calls onLoadCompleted in both cases.
        logger.b( "onLoaderFinishedInternal: %s", request );
        setLoadingState( false, null );

        final boolean success = data.isSuccess();

        // show/hide the content/placeholder
        setPlaceholderVisible( !success );

        if ( success )
        {
            // Consuming the request makes getRequestedProjectId return null from now on, so later
            // loads use the normal stream; the request's cursor then decides in addData whether
            // data is replaced or appended.
            this.request.setConsumed( true );
            setLoadError( false );

            // add data to the recycler view
            adapter.addData( data.getData(), request.getCursor() );

            int itemCount = adapter.getItemCount();

            logger.e( "now size is: %d", itemCount );

            contentState.hideNoConnection();
            recyclerView.setVisibility( View.VISIBLE );

            // in case of a single request,
            // user wants to open a specific project with id 'id'
            // so we must scroll to the new item
            if ( null != request.getProjectId() )
            {
                // The string project id is turned into the numeric item id the adapter uses.
                int position = adapter.findPositionByItemId( Stream.Project.getProjectId( request.getProjectId() ) );
                logger.e( "position: %d", position );

                if ( position > -1 )
                {
                    final ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();

                    // Rows up to the target skip the entry animation, e.g. for position 7
                    // animation starts at 8.
                    if ( this.recyclerView.getAdapter() instanceof AnimatedAdapter )
                    {
                        ( (AnimatedAdapter) this.recyclerView.getAdapter() ).setFirstAnimatedPosition( position + 1 );
                    }

                    logger.a( "recyclerView.size: %d", this.recyclerView.getHeight() );

                    // Past the first row, a second scroll 150 ms after the jump applies the header
                    // offset through scrollToOffset.
                    if ( position > 0 )
                    {
                        toolbarActivity.setAppBarExpanded( true, true );
                        layoutManager.scrollToPosition( position );

                        Observable.timer( 150L, TimeUnit.MILLISECONDS )
                            .observeOn( AndroidSchedulers.mainThread() )
                            .subscribe( aLong -> scrollToOffset( position, toolbarActivity, aLong ) );
                    }
                    else
                    {
                        toolbarActivity.setAppBarExpanded( true, true );
                        layoutManager.scrollToPosition( position );
                    }

                    // One second later onScrollTick reruns the idle checks for the new position;
                    // the chain is bound to DESTROY_VIEW so it stops with the view.
                    Observable.just( Integer.valueOf( 1 ) )
                        .delay( 1000L, TimeUnit.MILLISECONDS )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .compose( bindUntilEvent( FragmentEvent.DESTROY_VIEW ) )
                        .subscribe( this::onScrollTick );
                }
                else
                {
                    if ( getUserVisibleHint() )
                    {
                        Toast.makeText( getContext(), R.string.feather_standalone_not_found, Toast.LENGTH_SHORT )
                            .show();
                    }
                }
            }

            // Only the plain stream, with no category, project, user or sort, updates the featured
            // badge.
            if ( null == request.getCategoryId() && null == request.getProjectId() && null == request.getUserId() && null == request.getSort() )
            {
                updateBottomBarBadge( data.getData(), request.getCursor(), "featured" );
            }
        }
        else
        {
            if ( getUserVisibleHint() )
            {
                Toast.makeText( getActivity(), data.getError().getMessage(), Toast.LENGTH_SHORT ).show();
            }

            // A failed first page with no data shows the no-connection state and hides the list; a
            // failed later page sets the error flag and rebinds the footer so it shows the retry
            // button.
            if ( TextUtils.isEmpty( request.getCursor() ) && 0 == adapter.getProjectCount() )
            {
                contentState.showNoConnection();
                recyclerView.setVisibility( View.INVISIBLE );
            }
            else
            {
                setLoadError( true );
                // this is used cause it forces the item to display the error layout.
                if ( adapter.hasMore && adapter.getItemCount() > 0 )
                {
                    adapter.notifyItemChanged( adapter.getItemCount() - 1 );
                }
            }
        }

        setRefreshEnabled( !canScrollUp() );
        onLoadCompleted();
    }

//endregion

//region Lifecycle

    public OriginalStreamRequest getRequest()
    {
        return request;
    }

    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        // workaround for Android bug 19917
        outState.putString( "WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE" );

        // save layoutManager state
        outState.putParcelable( "RECYCLER_VIEW_STATE", layoutManager.onSaveInstanceState() );

        // spanCount lets the restored fragment detect a column change; tempRecipt is the key
        // onViewStateRestored reads back.
        outState.putInt( "spanCount", spanCount );
        outState.putParcelable( "streamRequest", request );
        outState.putSerializable( "tempRecipt", tempRecipe );

        super.onSaveInstanceState( outState );
    }

    @Override
    public void onDestroyView()
    {
        // Undoes the per-view setup: resets started and cellWidth so a new view measures and loads
        // again, releases the disk cache from getThumbnailCache, hides tooltips and cancels every
        // prefetch tagged stream.
        logger.c( "onDestroyView" );
        super.onDestroyView();

        started = false;
        StreamItemViewHolder.clearCaches();

        cellWidth = 0;

        recyclerView.removeOnScrollListener( scrollListener );

        if ( null != diskCache )
        {
            DiskCacheRegistry.getInstance()
                .release( Uri.parse( "aviary://streams/" + StreamsConstants.StreamsFileCacheType.Images.name() ) );
            diskCache = null;
        }

        handler.removeMessages( MESSAGE_SHOW_TOOLTIP );
        handler.removeMessages( MESSAGE_QUEUE_TOOLTIP );
        handler.sendEmptyMessage( MESSAGE_HIDE_TOOLTIP );

        if ( null != downloadManager )
        {
            downloadManager.cancelJobsByTag( "stream" );
        }
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState )
    {
        logger.c( "onActivityCreated: %s", savedInstanceState );
        super.onActivityCreated( savedInstanceState );

        // The host must be a ToolbarActivity; executor, picasso and the download manager are set
        // here, after onViewCreated has built the recycler.
        ToolbarActivity activity = ( (ToolbarActivity) getActivity() );
        executor = activity.getExecutor();
        picasso = Picasso.with( getActivity() );

        // The download manager passed to the request handler is the same one kept in
        // downloadManager.
        picasso.addRequestHandler( new OriginalStreamHandler( StreamsManager.getInstance( getContext() ).getDownloadManager() ) );

        downloadManager = StreamsManager.getInstance( getContext() ).getDownloadManager();

        // set the tooltip handling
        longPressTooltipShown = !getSettings().isLongPressTooltipEnabled();
        discoverTooltipShown = getSettings().checkDiscoverTooltip( false );
        favoritesTooltipShown = getSettings().checkFavoritesTooltip( false );
        // Tooltips stay enabled while any of the three is pending, e.g. long press and discover
        // done with favorites pending gives true.
        tooltipsEnabled = !( longPressTooltipShown && discoverTooltipShown && favoritesTooltipShown );

        logger.a( "mTooltipLongPressShown: %b", longPressTooltipShown );
        logger.a( "mTooltipDiscoverShown: %b", discoverTooltipShown );
        logger.a( "mTooltipFavoritesShown: %b", favoritesTooltipShown );
        logger.b( "mWillHaveTooltips: %b", tooltipsEnabled );

        adapter = new StreamItemListener( getActivity(), !getSettings().isEagerSaveEnabled() );

        // The animated wrapper is used only for single-column grids on KitKat and newer and
        // animates rows from position 2 on; spanCount is already set by onViewCreated.
        if ( spanCount == 1 && com.adobe.creativesdk.aviary.internal.utils.ApiLevels.AT_LEAST_KITKAT )
        {
            AnimatedAdapter animatedAdapter = new AnimatedAdapter( adapter );
            animatedAdapter.setFirstAnimatedPosition( 2 );
            recyclerView.setAdapter( animatedAdapter );
        }
        else
        {
            recyclerView.setAdapter( adapter );
        }
        recyclerView.setHasFixedSize( true );

        // Integer events published by the activity reach dispatchScrollState.
        activity.subscribeToIntegerEvents( this, this::dispatchScrollState );

        toolbarScrollListener = activity.getBottomBar();
        if ( null != toolbarScrollListener )
        {
            toolbarScrollListener.attachTo( recyclerView );
        }
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        // A fresh fragment reads its request from the arguments and a recreated one from the saved
        // state; the layout file depends on the request's layout type.
        if ( null == savedInstanceState )
        {
            request = getArguments().getParcelable( "streamRequest" );
        }
        else
        {
            request = savedInstanceState.getParcelable( "streamRequest" );
        }

        assert request != null;

        if ( request.layoutType == StreamLayoutType.Full )
        {
            return inflater.inflate( R.layout.com_adobe_image_app_stream_fragment, container, false );
        }
        else
        {
            return inflater.inflate( R.layout.com_adobe_image_app_stream_fragment_compat, container, false );
        }
    }

    @Override
    @TargetApi(19)
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Only a successful pick with request code 11 continues; the picked image is opened in the
        // editor with tempRecipe as the output file.
        super.onActivityResult( requestCode, resultCode, data );

        if ( resultCode == Activity.RESULT_OK )
        {
            switch ( requestCode )
            {
                // photo picked for the recipe
                case 11:
                    Uri sourceUri = data.getData();

                    // On KitKat and newer a persistable read grant is taken; a SecurityException
                    // from a provider that does not offer one is printed and ignored.
                    if ( com.adobe.creativesdk.aviary.internal.utils.ApiLevels.AT_LEAST_KITKAT )
                    {
                        try
                        {
                            getActivity().getContentResolver()
                                .takePersistableUriPermission( data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION );
                        }
                        catch ( SecurityException e )
                        {
                            e.printStackTrace();
                        }
                    }

                    logger.a( "tempRecipe: %s", tempRecipe );
                    // The editor request is posted on the app event bus rather than started here.
                    EditorRequest.Builder creator = new EditorRequest.Builder( sourceUri, this );
                    creator
                        .setFragment( this )
                        .setOutputUri( ( (Uri) null ) )
                        .setSourceType( AdobeImageIntent.SourceType.Gallery )
                        .setRequestCode( 0 )
                        .setSwatch( (Palette.Swatch) null )
                        .setOptionEnabled( false )
                        .setOutputFile( tempRecipe )
                        .setView( (View) null );

                    com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post( creator.build() );
                    break;
            }
        }
    }

    @Override
    public void onViewStateRestored( @Nullable Bundle savedInstanceState )
    {
        logger.c( "onViewStateRestored: %s", savedInstanceState );
        super.onViewStateRestored( savedInstanceState );

        // lastSpanCount takes the saved column count so onLoadFinished can reset the scroll if it
        // changed; an ArrayIndexOutOfBoundsException while restoring the layout state is printed
        // and ignored.
        if ( null != savedInstanceState )
        {
            lastSpanCount = savedInstanceState.getInt( "spanCount", 0 );
            tempRecipe = (File) savedInstanceState.getSerializable( "tempRecipt" );
            logger.a( "spanCount: %d, oldSpanCount: %d", spanCount, lastSpanCount );

            recyclerView.setLayoutManager( layoutManager );
            try
            {
                layoutManager.onRestoreInstanceState( savedInstanceState.getParcelable( "RECYCLER_VIEW_STATE" ) );
            }
            catch ( ArrayIndexOutOfBoundsException e )
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState )
    {
        logger.c( "onViewCreated: %s", savedInstanceState );
        super.onViewCreated( view, savedInstanceState );

        logger.b( "arguments: %s - %s", this, getArguments() );

        // The swipe layout comes from the fragment layout or, when it is not there, from a host
        // implementing SwipeRefreshHolder; otherwise it stays null.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById( R.id.swipe_layout );
        if ( null == refreshLayout )
        {
            // refresh layout is missing but the activity is listening for events. get the
            // actual activity layout refresh view
            if ( SwipeRefreshHolder.class.isInstance( getActivity() ) )
            {
                refreshLayout = ( (SwipeRefreshHolder) getActivity() ).getSwipeRefreshLayout();
            }
        }

        recyclerView = (RecyclerView) view.findViewById( R.id.streams_recycler );
        recyclerView.addOnScrollListener( scrollListener );

        cellGap = getResources().getDimensionPixelSize( R.dimen.com_adobe_image_app_streams_grid_cell_gap_padding_horizontal );
        int cellGapV = getResources().getDimensionPixelSize( R.dimen.com_adobe_image_app_streams_grid_cell_gap_padding_vertical );
        recyclerView.addItemDecoration( new SpacingItemDecoration( cellGap, cellGapV ) );

        // lastSpanCount starts equal to spanCount and differs only after onViewStateRestored reads
        // an older value.
        spanCount = getResources().getInteger( R.integer.com_adobe_image_app_streams_grid_columns );
        lastSpanCount = spanCount;

        layoutManager = new StaggeredGridLayoutManager( spanCount, StaggeredGridLayoutManager.VERTICAL );
        // GAP_HANDLING_NONE keeps items in their columns instead of moving them to fill gaps.
        layoutManager.setGapStrategy( StaggeredGridLayoutManager.GAP_HANDLING_NONE );
        recyclerView.setLayoutManager( layoutManager );
        contentState = new LoaderViewHelper( view, refreshLayout, R.id.no_connection,
            R.id.AdobeContentLoadingProgressBar02 );
        contentState.setOnRefreshListener( this );
        // Both listeners are this fragment: onClick handles the no-connection retry and onRefresh
        // the pull gesture.
        contentState.setRetryListener( this );

        recyclerView.setOnTouchListener( this::onTouch );
    }

    @Override
    public void onStart()
    {
        logger.c( "onStart(%s - started=%b - visible=%b)", this, started, getUserVisibleHint() );

        super.onStart();

        // The visible page loads at once; a hidden page waits one second and checks again in
        // onRecentsCheck, with the timer composed with untilPagerEvent for USER_VISIBLE_HINT.
        if ( !started )
        {
            if ( getUserVisibleHint() )
            {
                startLoading();

            }
            else
            {
                Observable.timer( 1L, TimeUnit.SECONDS )
                    .compose( untilPagerEvent( AppBarFragment.FragmentPagerEvent.USER_VISIBLE_HINT ) )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( this::onRecentsCheck );
            }
        }
    }

    public int getRequestId()
    {
        // Derived from the hash of getUniqueId, so equal unique ids give equal request ids.
        return getUniqueId().hashCode();
    }

    @Override
    public void onClick( View view )
    {
        // Only the no-connection view reacts, reloading the first page without cache.
        if ( view.getId() == contentState.getNoConnectionId() )
        {
            loadStreams( StreamsServiceLoader.CacheType.NO_CACHE, null );
        }
    }

    /**
     * Returns true if the list can still scroll up
     *
     * @return
     */
    boolean canScrollUp()
    {
        // Direction -1 tests upward scrolling; false means the list is at its top, which is when
        // refresh is enabled.
        return recyclerView.canScrollVertically( -1 );
    }

    /**
     * Return true if we can display a different tooltip right now
     *
     * @return
     */
    boolean canShowTooltip()
    {
        // All six conditions must hold: a showing tooltip or an active scroll blocks a new one.
        return tooltipsEnabled &&
            getUserVisibleHint() &&
            isAdded() &&
            isResumed() &&
            tooltip == null &&
            recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Display the tooltip on the target view
     * invoked by {@link #queueTooltip(StreamItemViewHolder)}
     *
     * @param holder The view to display the tooltip on
     */
    private void showTooltip( StreamItemViewHolder holder )
    {
        // Tooltips follow a fixed order: long press, then discover when the expand button is
        // visible, then favorites when the like view is visible. A step whose anchor is not
        // visible shows nothing and changes no flag, so that step is tried again with a later
        // holder.
        if ( canShowTooltip() && holder.isReady() )
        {
            Tooltip.e tooltipView = null;

            if ( !longPressTooltipShown )
            {
                tooltipView = createLongPressTooltip( holder );
                longPressTooltipShown = true;
                // Each tooltip chosen here turns off further automatic tooltips for this fragment.
                tooltipsEnabled = false;

            }
            else if ( !discoverTooltipShown )
            {
                if ( holder.isExpandToolsVisible() )
                {
                    getSettings().checkDiscoverTooltip( true );
                    discoverTooltipShown = true;
                    tooltipsEnabled = false;

                    tooltipView = createTooltip( holder,
                        12,
                        R.string.feather_standalone_main_stream_discover_tooltip_expand,
                        holder.getExpandToolsButton() );
                }
            }
            else if ( !favoritesTooltipShown )
            {
                if ( holder.isLikeVisible() )
                {
                    getSettings().checkFavoritesTooltip( true );
                    favoritesTooltipShown = true;
                    tooltipsEnabled = false;

                    tooltipView = createTooltip( holder,
                        12,
                        R.string.feather_standalone_main_stream_discover_tooltip_likes,
                        holder.getLikeView() );
                }
            }
            else
            {
                // With nothing left to show, the mechanism is turned off.
                logger.b( "else. mWillHaveTooltips=false" );
                tooltipsEnabled = false;
            }

            logger.a( "tooltipView=%s", tooltipView );

            if ( null != tooltipView )
            {
                // The item is remembered so queueTooltip, trackVisibleProjects and onItemExpanded
                // skip it later.
                tooltipProjects.add( holder.getItemId() );
                tooltip = tooltipView;
                tooltip.a();
            }
        }
        else
        {
            logger.d( "cancheckForTooltip = false" );
        }

    }

    /**
     * Queue a message using the handler to indicate
     * over 500ms we can show the tooltip
     *
     * @param holder
     **/
    private void queueTooltip( StreamItemViewHolder holder )
    {
        // Turns a QUEUE message into an immediate SHOW for holders whose image is visible and that
        // never had a tooltip; showTooltip checks the state again.
        if ( !canShowTooltip() )
        {
            return;
        }

        if ( tooltipProjects.contains( holder.getItemId() ) )
        {
            return;
        }

        if ( holder.isImageVisible() )
        {
            handler.removeMessages( MESSAGE_SHOW_TOOLTIP );
            handler.sendMessage(
                handler.obtainMessage( MESSAGE_SHOW_TOOLTIP, holder ) );
        }
    }

    private Tooltip.e createLongPressTooltip( StreamItemViewHolder holder )
    {
        // Anchored at the centre of the holder's image container in screen coordinates, with
        // BOTTOM gravity.
        Rect headerRect = new Rect();
        holder.getImagesContainer().getGlobalVisibleRect( headerRect );

        Tooltip.b builder = new Tooltip.b( 12 )
            .a( getResources(), R.string.feather_standalone_main_stream_discover_tooltip_tap )
            .a( Tooltip.d.f, 0L )
            .a( new Point( headerRect.centerX(), headerRect.centerY() ), Tooltip.Gravity.BOTTOM )
            .a( false )
            .a( MainActivity.getTooltipTypeface() )
            .a( R.style.AdobeImageWidget_DiscoverTabTooltip_LongPress )
            .c( true )
            .a( new TooltipAdapter()
            {
                @Override
                public void a( Tooltip.e view, boolean animated, boolean fromUser )
                {
                    // When this callback gets fromUser true, the long-press hint is stored as
                    // done; every call clears the tooltip field so a new tooltip can be chosen.
                    if ( fromUser && getSettings() != null )
                    {
                        getSettings().checkLongPressTooltip( true );
                        longPressTooltipShown = true;
                    }
                    super.a( view, animated, fromUser );
                    tooltip = null;
                }
            } );

        return Tooltip.a( getActivity(), builder.a() );
    }

    private Tooltip.e createTooltip( StreamItemViewHolder holder,
                                     int counter,
                                     @StringRes int message, View view )
    {
        // Anchored on the given view with TOP gravity; the width value is 75 percent of the item
        // width, e.g. 300 for a 400 px cell, and every callback of this kind clears the tooltip
        // field.
        Tooltip.b builder = new Tooltip.b( counter )
            .a( getResources(), message )
            .a( Tooltip.d.f, 0L )
            .a( view, Tooltip.Gravity.TOP )
            .b( (int) ( holder.itemView.getWidth() * 0.75 ) )
            .a( MainActivity.getTooltipTypeface() )
            .a( R.style.AdobeImageWidget_DiscoverTabTooltip )
            .a( new TooltipAdapter()
            {
                @Override
                public void a( Tooltip.e view, boolean animated, boolean fromUser )
                {
                    super.a( view, animated, fromUser );
                    tooltip = null;
                }
            } );

        return Tooltip.a( getActivity(), builder.a() );
    }

    /**
     * Empty implementations of the Tooltip.c callbacks, so the anonymous listeners above override
     * only the one they need.
     */
    public static abstract class TooltipAdapter implements Tooltip.c
    {

        @Override
        public void a( Tooltip.e view )
        {}

        @Override
        public void a( Tooltip.e view, boolean animated, boolean fromUser )
        {}

        @Override
        public void b( Tooltip.e view )
        {}

        @Override
        public void c( Tooltip.e view )
        {}
    }

    /**
     * Wraps the stream adapter to slide rows into place over 600 ms; stable ids are set again here
     * so id lookups keep working through the wrapper.
     */
    class AnimatedAdapter extends com.adobe.android.ui.widget.AnimationAdapter<BaseStreamViewHolder>
    {

        public AnimatedAdapter( RecyclerView.Adapter<BaseStreamViewHolder> subject )
        {
            super( subject );
            setDuration( 600 );
            setHasStableIds( true );
        }

        @Override
        protected Animator[] getAnimators( BaseStreamViewHolder holder )
        {
            // Project rows start offset by their image's layout height and other rows by their
            // measured height, e.g. a 300 px image slides from +300 to 0.
            final int height;

            if ( StreamItemViewHolder.class.isInstance( holder ) )
            {
                StreamItemViewHolder streamItemViewHolder = (StreamItemViewHolder) holder;
                ViewGroup.LayoutParams params = streamItemViewHolder.getFinalImageView().getLayoutParams();
                height = params.height;
            }
            else
            {
                height = holder.itemView.getMeasuredHeight();
            }

            return new Animator[] {
                ObjectAnimator.ofFloat( holder.itemView, "translationY", new float[] { height, 0.0f} ) };
        }

        @Override
        protected void resetView( BaseStreamViewHolder holder )
        {
            // Both translations are cleared so a recycled view does not keep a partial offset.
            ViewCompat.setTranslationY( holder.itemView, 0.0f );
            ViewCompat.setTranslationX( holder.itemView, 0.0f );
        }
    }

    @Override
    protected void onUserLogin( AdobeAccountUserStatus userStatus )
    {
        super.onUserLogin( userStatus );
        // Reloads without cache, using the extras from the login status as the base request.
        Bundle extras = userStatus.c().g();
        loadStreams( StreamsServiceLoader.CacheType.NO_CACHE, new StreamsLoader.StreamRequest( extras ) );
    }

    @Override
    protected void onUserLogout( AdobeAccountUserStatus userStatus )
    {
        super.onUserLogout( userStatus );
        // Reloads without cache after the user logs out.
        loadStreams( StreamsServiceLoader.CacheType.NO_CACHE, null );
    }

    void setRefreshEnabled( boolean enabled )
    {
        contentState.setRefreshEnabled( enabled );
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent( @NonNull ItemInfo event )
    {
        // Events from this instance are skipped since it already updated its own model; other
        // sources have the title copied and the row rebound if its holder is attached.
        if ( event.getSource() != this )
        {
            // event sent somewhere else.
            // update this item
            Stream.Project project = adapter.stream.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project )
            {
                project.setTitle( event.getTitle() );
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId( Stream.Project.getProjectId( event.getProjectId() ) );
                if ( null != holder )
                {
                    adapter.notifyItemChanged( holder.getAdapterPosition() );
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( @NonNull NamedPayload event )
    {
        // Removes a project unpublished elsewhere; nothing happens before the first page is
        // loaded.
        if ( event.getSource() != this && null != adapter.stream )
        {
            Stream.Project project = adapter.stream.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project )
            {
                adapter.removeProject( project );
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( @NonNull NamedFlaggedPayload event )
    {
        // Copies the like count and state from another instance and rebinds the row only if its
        // holder is attached.
        if ( event.getSource() != this && null != adapter.stream )
        {
            Stream.Project project = adapter.stream.getProject( event.getProjectId() );
            logger.a( "project: %s", project );
            if ( null != project )
            {
                project.getStats().setLikeCount( event.getLikeCount() );
                project.setIsLiked( event.isLiked() );
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId( Stream.Project.getProjectId( event.getProjectId() ) );
                logger.a( "holder: %s", holder );
                if ( null != holder )
                {
                    adapter.notifyItemChanged( holder.getAdapterPosition() );
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( @NonNull NamedToggle event )
    {
        logger.c( "onEvent(NamedToggle)" );
        // Rebinds the row of a project whose visibility was changed by another instance; nothing
        // happens before the first page is loaded.
        if ( event.getSource() != this && null != adapter.stream )
        {
            Stream.Project project = adapter.stream.getProject( event.getProjectId() );
            if ( null != project )
            {
                int position = adapter.findPositionByItemId( project.getItemId() );
                if ( position > -1 )
                {
                    adapter.notifyItemChanged( position );
                }
            }
        }
    }

    @Override
    public DiskLruImageCacheWrapper getThumbnailCache()
    {
        // Acquired once per view from the registry under the streams images uri and released by
        // onDestroyView with the same uri.
        if ( diskCache == null )
        {
            diskCache = DiskCacheRegistry.getInstance()
                .acquire( Uri.parse( "aviary://streams/" + StreamsConstants.StreamsFileCacheType.Images.name() ) );
        }
        return diskCache;
    }

    @Override
    public AdobeAuthUserProfile getUserProfile()
    {
        // Null when the service is not available, which onLikeToggled treats as not logged in.
        AdobeImageBillingService service = getAccountManager().b();
        return service != null ? service.getUserProfile() : null;
    }

    public void bindIndexingEvents( LifecycleProvider<ActivityEvent> lifecycle, Action1<AppIndexingEvent> indexingEventListener )
    {
        // Subscriptions end at the given activity's DESTROY event.
        indexingSubject
            .compose( lifecycle.<AppIndexingEvent>bindUntilEvent( ActivityEvent.DESTROY ) )
            .subscribe( indexingEventListener );
    }

    @Override
    public void onLoadFinished( int requestId, Loader<LoaderResult<Stream>> loader,
                              LoaderResult<Stream> data )
    {
        logger.c( "onLoaderFinished(%s): success: %b", this, data.isSuccess() );

        // A changed column count, e.g. saved 2 and now 3, scrolls back to the top before the data
        // is applied, once per change.
        if ( lastSpanCount != spanCount )
        {
            logger.a( "scrollToPosition: 0", new Object[] {} );
            layoutManager.scrollToPosition( 0 );
            lastSpanCount = spanCount;
        }

        final ObservableLoader baseLoader = (ObservableLoader) loader;

        // The loader's arguments are rebuilt into a StreamRequest so handleLoadResult sees the
        // cursor and filters that produced this page.
        handleLoadResult( data, new StreamsLoader.StreamRequest( baseLoader.getArguments() ) );
    }

    @Override
    public Loader<LoaderResult<Stream>> onCreateLoader( Context context, int requestId, @Nullable Bundle args )
    {
        StreamsLoader.StreamRequest request = new StreamsLoader.StreamRequest( args );
        logger.c( "onCreateLoader: %s, cacheType: %s", args, request.getCacheType() );

        // A request without a cache type defaults to PREFER_NETWORK.
        if ( request.getCacheType() == null )
        {
            request.setCacheType( StreamsServiceLoader.CacheType.PREFER_NETWORK );
        }

        final com.adobe.creativesdk.aviary.internal.account.c connection = getAccountManager();
        return RetrofitUtils.createLoader( getActivity(), request.getServiceClass(),
            connection, request.getCacheType(), args );
    }

    @Override
    public void onLoaderReset( int requestId )
    {
        logger.c( "onLoaderReset(%d)", requestId );
    }

    /**
     * Shows the busy state while a make private/public request runs
     */
    void setDiscoverableBusy( boolean busy )
    {
        setLoadingState( busy, null );
    }

    void setPlaceholderVisible( boolean visible )
    {
        // Only hiding has an effect here; handleLoadResult shows the no-connection view itself.
        if ( !visible )
        {
            contentState.hideNoConnection();
        }
    }

    /**
     * Rows left below the last visible one before the next page is due; 0 while not near the end
     */
    int getLoadMoreThreshold()
    {
        // remaining counts rows after the last visible one, footer included: with 2 spans, 51 rows
        // and last visible 48 it is 2, within 4, so the result is 4 - 2 + 1 = 3; with remaining 10
        // the result is 0 and no page loads.
        int[] last = layoutManager.findLastVisibleItemPositions( null );
        Arrays.sort( last );
        int remaining = adapter.getItemCount() - 1 - last[last.length - 1];
        return remaining <= spanCount * 2 ? spanCount * 2 - remaining + 1 : 0;
    }

    String getCurrentCursor()
    {
        return adapter.getNextCursor();
    }

//endregion

    public static class OriginalStreamRequest implements Parcelable
    {
        /**
         * Describes which stream a fragment shows and how; the field order in writeToParcel and in
         * the parcel constructor must stay identical.
         */
        public static final Parcelable.Creator<OriginalStreamRequest> CREATOR = new Parcelable.Creator<OriginalStreamRequest>()
        {
            @Override
            public OriginalStreamRequest createFromParcel( Parcel parcel )
            {
                return new OriginalStreamRequest( parcel );
            }

            @Override
            public OriginalStreamRequest[] newArray( int size )
            {
                return new OriginalStreamRequest[size];
            }
        };

        /**
         * true once the requested project has been used by a load
         */
        private boolean consumed;
        /**
         * Key for the StreamCache lookup in loadPage and one of the three fields compared by
         * equals.
         */
        public Uri originalUri;
        public StreamLayoutType layoutType;
        public StreamUriParser.StreamCType type;
        private String requestedProjectId;
        public String requestedUserId;
        public String categoryId;
        public String title;

        /**
         * Only the Builder creates instances this way.
         */
        private OriginalStreamRequest()
        {}

        protected OriginalStreamRequest( Parcel parcel )
        {
            originalUri = (Uri) parcel.readParcelable( Uri.class.getClassLoader() );
            layoutType = (StreamLayoutType) parcel.readSerializable();
            type = (StreamUriParser.StreamCType) parcel.readParcelable( StreamUriParser.StreamCType.class.getClassLoader() );
            requestedProjectId = parcel.readString();
            requestedUserId = parcel.readString();
            categoryId = parcel.readString();
            title = parcel.readString();
        }

        public String getRequestedProjectId()
        {
            // Returns null after setConsumed(true), which turns off the cached-project path in
            // loadPage.
            return consumed ? null : requestedProjectId;
        }

        /**
         * Web url of the given project, or of this stream when projectId is null
         *
         * @param projectId
         * @return
         */
        public String getWebUrl( @Nullable String projectId )
        {
            String url;
            if ( projectId != null )
            {
                url = "https://photos.example/asset?id=" + projectId;
            }
            else
            {
                // Without a project, user streams need a user id and category streams a category
                // id, while featured and recents need neither; any other case returns null.
                if ( type.getType() == StreamUriParser.StreamType.User )
                {
                    if ( requestedUserId != null )
                    {
                        return "https://photos.example/user?id=" + requestedUserId;
                    }
                }
                else
                {
                    if ( type.isCategory() && categoryId != null )
                    {
                        return "https://photos.example/category?id=" + categoryId;
                    }

                    if ( type.isFeatured() )
                    {
                        return "https://photos.example/featured";
                    }

                    if ( type.isRecents() )
                    {
                        return "https://photos.example/recents";
                    }
                }
                url = null;
            }
            return url;
        }

        /**
         * App deep link for this stream
         *
         * @param packageName
         * @param projectId   the project to append, or null to use the requested one
         * @return
         */
        public String getDeepLink( String packageName, String projectId )
        {
            // Example: a category stream with id 5, the recents flag and project 42 gives the
            // browse root followed by /category/5/recents/42.
            String root = String.format( "android-app://%s/aviary/streams/browse", packageName );
            StringBuilder path = new StringBuilder( root );

            // A null projectId falls back to the requested one, regardless of the consumed flag.
            if ( projectId == null )
            {
                projectId = requestedProjectId;
            }

            if ( type.getType() == StreamUriParser.StreamType.User )
            {
                path.append( "/user/" ).append( requestedUserId );

                // User streams that are not published get the favorites segment.
                if ( type.isPublished() )
                {
                    path.append( "/published" );
                }
                else
                {
                    path.append( "/favorites" );
                }
            }
            else if ( type.isCategory() )
            {
                path.append( "/category" ).append( "/" ).append( categoryId );

                if ( type.isRecents() )
                {
                    path.append( "/recents" );
                }
                else if ( type.isFeatured() )
                {
                    path.append( "/featured" );
                }
                else if ( type.isPopular() )
                {
                    path.append( "/popular" );
                }
            }
            else if ( type.isRecents() )
            {
                path.append( "/recents" );
            }
            else if ( type.isSingle() )
            {
                path.append( "/single" );
            }
            else
            {
                path.append( "/featured" );
            }

            // A null or empty project id adds no segment.
            if ( !TextUtils.isEmpty( projectId ) )
            {
                path.append( "/" ).append( projectId );
            }

            return path.toString();
        }

        public void setConsumed( boolean consumed )
        {
            this.consumed = consumed;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public boolean equals( Object other )
        {
            boolean equal;
            if ( OriginalStreamRequest.class.isInstance( other ) )
            {
                OriginalStreamRequest request = (OriginalStreamRequest) other;
                // Compares only the uri, the layout type and the stream type; ids, category and
                // title are not compared.
                equal = originalUri.equals( request.originalUri ) && layoutType.equals( request.layoutType ) && type.equals( request.type );
            }
            else
            {
                equal = super.equals( other );
            }
            return equal;
        }

        @Override
        public String toString()
        {
            return "StreamRequest{\noriginalUri=" + originalUri + "\nlayoutType=" + layoutType + "\ntype=" + type + "\ntypeString="
                + type.toString() + "\nrequestedProjectId='" + requestedProjectId + "'\nrequestedUserId='" + requestedUserId
                + "'\ncategoryId='" + categoryId + "'\ntitle=" + title + "\n}";
        }

        @Override
        public void writeToParcel( Parcel parcel, int flags )
        {
            // Field order here matches the parcel constructor exactly.
            parcel.writeParcelable( originalUri, flags );
            parcel.writeSerializable( layoutType );
            parcel.writeParcelable( type, flags );
            parcel.writeString( requestedProjectId );
            parcel.writeString( requestedUserId );
            parcel.writeString( categoryId );
            parcel.writeString( title );
        }

        /**
         * Fills one request field by field; build rejects a request without a layout type because
         * onCreateView picks its layout from it.
         */
        public static class Builder
        {
            private final OriginalStreamRequest request = new OriginalStreamRequest();

            public Builder setOriginalUri( Uri originalUri )
            {
                request.originalUri = originalUri;
                return this;
            }

            public Builder setType( StreamUriParser.StreamCType type )
            {
                request.type = type;
                return this;
            }

            public Builder setLayoutType( StreamLayoutType layoutType )
            {
                request.layoutType = layoutType;
                return this;
            }

            public Builder setRequestedProjectId( String projectId )
            {
                request.requestedProjectId = projectId;
                return this;
            }

            public OriginalStreamRequest build()
            {
                if ( request.layoutType == null )
                {
                    throw new IllegalArgumentException( "StreamLayoutType missing" );
                }
                return request;
            }

            public Builder setRequestedUserId( String userId )
            {
                request.requestedUserId = userId;
                return this;
            }

            public Builder setCategoryId( String categoryId )
            {
                request.categoryId = categoryId;
                return this;
            }

            public Builder setTitle( String title )
            {
                request.title = title;
                return this;
            }
        }
    }

    /**
     * Full inflates the standard stream layout and Compat the alternate one; onCreateView chooses
     * between them.
     */
    public enum StreamLayoutType
    {
        Full,
        Compat
    }

}
