/*
 * Shows the signed-in user's profile screen: a name and avatar header, plus a grid of that user's
 * projects split into a published tab and a favorites tab. A login state change sets the
 * signed-out or signed-in view and calls updateProfile2, which fetches the public profile for the
 * header and reloads the current tab. A reload waits until the grid has a width, then loadNextPage
 * builds a paged StreamRequest and gives it to the hosting activity; onLoadFinished passes the
 * result to handleLoadResult, which fills the adapter or shows the empty or no-connection state.
 * Bus events and visibility changes either reload at once or set reloadPending to defer the
 * reload. A one-time snackbar alert is raised when the public profile is invalid or has no avatar.
 */
package com.aviary.android.feather.streams;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.adobe.android.common.loader.ObservableLoader;
import com.adobe.android.common.loader.ObservableLoader.LoaderResult;
import com.adobe.android.ui.util.SingleGlobalLayoutListener;
import com.adobe.android.ui.util.TintHelper;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary_streams.UserCache;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsServiceLoader;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.loader.StreamsLoader;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.aviary.android.feather.MainActivity;
import com.aviary.android.feather.R;
import com.aviary.android.feather.StreamSelectionListener;
import com.aviary.android.feather.ToolbarActivity;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;
import com.aviary.android.feather.app.DiskCacheRegistry;
import com.aviary.android.feather.b.LaunchConfig;
import com.aviary.android.feather.b.ToggleScrollEvent;
import com.aviary.android.feather.b.a.UserRef;
import com.aviary.android.feather.b.a.NamedPayload;
import com.aviary.android.feather.b.a.NamedFlaggedPayload;
import com.aviary.android.feather.b.a.NamedToggle;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.view.AdobeCheckedTextGroup;
import com.aviary.android.feather.widget.LoaderViewHelper;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.RequestCreator;
import it.sephiroth.android.library.picasso.Transformation;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ProfileFragment extends AppBarFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, StreamLoaderCallbacks<LoaderResult<Stream>>, StreamHost {
    /**
     * Emits when the empty published tab's action text is clicked; bindUntilDestroy subscribers
     * receive it until the given activity is destroyed.
     */
    private final PublishSubject<Void> reloadSubject;
    private AdobeCheckedTextGroup tabGroup;
    private View emptyContainer;
    private ImageView emptyIconView;
    private TextView emptyTopText;
    private TextView emptyBottomText;
    private TextView emptyActionText;
    private ViewSwitcher profileSwitcher;
    /**
     * Added in updateEmptyState only when the grid has projects, and removed at the start of every
     * restartLoad, so it is attached only while content is shown.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
    private RecyclerView recyclerView;
    private LoaderViewHelper refreshHelper;
    private ImageView avatarView;
    private TextView displayNameView;
    private ProjectAdapter adapter;
    private DiskLruImageCacheWrapper thumbnailCache;
    private AdobeAuthUserProfile userProfile;
    private GridLayoutManager layoutManager;
    private int spanCount;
    /**
     * Grid cell width in pixels, copied into the adapter before the first page loads; 0 means the
     * RecyclerView has not been measured yet.
     */
    private int itemWidth = 0;
    /**
     * Which tab the latest load was for; loadNextPage sends its inverse as the user-favorites
     * flag, and onLoginEvent uses it to choose the empty-state action.
     */
    private boolean publishedTab;
    /**
     * Set when a load fails or a bus event arrives while hidden; onViewVisibilityChanged reloads
     * if it is set and a profile exists, and a successful load clears it.
     */
    private boolean reloadPending;
    /**
     * Like count shown after the display name only when above 1; it is reset to -1 on every login
     * state change.
     */
    private int likeCount = -1;
    /**
     * Both flags come from the fetched public profile and drive the missing-info alert; logout
     * clears them so no alert is shown while signed out.
     */
    private boolean profileInvalid = true;
    private int lastSpanCount;
    /**
     * True between restartLoad and onLoadFinished; isLoading reports it to the adapter's host.
     */
    private boolean loadingMore;
    private boolean avatarMissing = true;
    /**
     * Static, so it is shared by every instance for the life of the process: once any instance has
     * shown an alert, no instance shows another until a logout resets it.
     */
    private static boolean profileTooltipShown;

    /**
     * The subject is created here rather than in a lifecycle callback, so bindUntilDestroy works
     * before the view exists.
     */
    public ProfileFragment() {
        super();
        reloadSubject = PublishSubject.create();
    }

    /**
     * Acquires the cache from the registry on first use; onDestroyView releases it with the same
     * URI and clears the field, so each acquire is matched by one release and the next call after
     * a view rebuild acquires again.
     */
    @Override
    public DiskLruImageCacheWrapper getThumbnailCache() {
        if (null == thumbnailCache) {
            thumbnailCache = DiskCacheRegistry.getInstance().acquire(
                    Uri.parse("aviary://streams/" + StreamsConstants.StreamsFileCacheType.Thumbnails.name()));
        }
        return thumbnailCache;
    }

    @Override
    protected void onUserLogin(final AdobeAccountUserStatus event) {
        logger.c("onUserLogin");
        super.onUserLogin(event);
        onUserStatusChanged2(event.f());
    }

    @Override
    protected void onUserLogout(final AdobeAccountUserStatus event) {
        logger.c("onUserLogout");
        super.onUserLogout(event);
        profileTooltipShown = false;
        avatarMissing = false;
        profileInvalid = false;
        onUserStatusChanged2((AdobeAuthUserProfile) null);
    }

    @Override
    public void loadNextPage(String cursor, StreamsServiceLoader.CacheType cacheType) {
        logger.c("load(cursor: %s, cache: %b)", cursor, cacheType);
        restartLoad(getLoaderId(), cursor);

        StreamSelectionListener delegate = (StreamSelectionListener) getActivity();
        if (delegate != null) {
            // page size is rounded down to a multiple of the column count
            int pageSize = 50;
            if (50 % spanCount != 0) {
                pageSize = 50 - 50 % spanCount;
            }
            int size = pageSize <= 1 ? 25 : pageSize;

            StreamsLoader.StreamRequest request = new StreamsLoader.StreamRequest();
            // The user id is always "me" and the favorites flag is the inverse of publishedTab, so
            // the same request shape serves both tabs.
            request.setServiceClass(Users.class).setCacheType(cacheType).setSize(size).setExtras("links").setCursor(cursor)
                    .setUserFavorites(!publishedTab).setUserId("me").setSort("updated_desc");
            delegate.onStreamItemSelected(this, getLoaderId(), request.build());
        } else {
            logger.e("delegate is null!");
        }
    }

    /**
     * The action runs each time the empty published tab's action is clicked, until the given
     * activity reaches DESTROY.
     */
    public void bindUntilDestroy(LifecycleProvider<ActivityEvent> lifecycle, Action1<Void> action) {
        reloadSubject.compose(lifecycle.<Void>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(action);
    }

    /**
     * Needs a measured RecyclerView: the cell width is the grid width divided by the column count
     * (for example 1080 / 3 = 360).
     */
    public void loadStreams(final StreamsServiceLoader.CacheType cacheType) {
        if (itemWidth <= 0) {
            itemWidth = recyclerView.getWidth() / layoutManager.getSpanCount();
        }

        // Before the first layout the width is 0, so the load is retried from a layout listener;
        // if the observer is no longer alive, loading goes ahead with width 0.
        if (itemWidth <= 0) {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();

            if (viewTreeObserver.isAlive()) {
                // wait for the first layout to know the item width
                viewTreeObserver.addOnGlobalLayoutListener(new SingleGlobalLayoutListener(recyclerView) {
                    @Override
                    public void onLayoutReady() {
                        itemWidth = recyclerView.getWidth() / layoutManager.getSpanCount();
                        loadStreams(cacheType);
                    }
                });

                return;
            }
        }

        adapter.cellWidth = itemWidth;
        loadNextPage(null, cacheType);
    }

    /**
     * Hides the error, marks loading, shows the grid and removes the scroll listener;
     * updateEmptyState adds the listener back if the result has content.
     */
    public void restartLoad(final int loaderId, final String cursor) {
        setLoadError(false);
        setLoadingState(true, cursor);
        emptyContainer.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.removeOnScrollListener(scrollListener);
        // The last row is rebound so it reflects the new loading flag. RecyclerView throws if
        // notified while it is computing a layout, so in that case the call is posted to run after
        // the current pass.
        if (adapter.hasMore && adapter.getItemCount() > 0) {
            if (recyclerView.isComputingLayout()) {
                getView().post(this::notifyLastItemChanged);
            } else {
                notifyLastItemChanged();
            }
        }
    }

    void notifyLastItemChanged() {
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /**
     * Derived from the fragment's unique id, so it stays the same across reloads and matches the
     * loader destroyed in handleLoadResultTab.
     */
    public int getLoaderId() {
        return getUniqueId().hashCode();
    }

    /**
     * When the column count differs from the one used last, the grid scrolls to the top first. The
     * result is ignored once the fragment is detached, but the loading flag is still cleared.
     */
    @Override
    public void onLoadFinished(final int loaderId, final Loader<LoaderResult<Stream>> loader,
                               final LoaderResult<Stream> data) {

        if (lastSpanCount != spanCount) {
            logger.a("scrollToPosition: 0");
            layoutManager.scrollToPosition(0);
            lastSpanCount = spanCount;
        }

        setLoadingState(false, null);

        ObservableLoader streamLoader = (ObservableLoader) loader;

        if (isAdded()) {
            handleLoadResult(data, new StreamsLoader.StreamRequest(streamLoader.getArguments()));
        }
    }

    /**
     * The original request is rebuilt from the loader's arguments, so the result can be matched to
     * the tab and the cursor it was made for.
     */
    private void handleLoadResult(LoaderResult<Stream> data, StreamsLoader.StreamRequest request) {
        logger.b("onLoaderFinishedInternal: %s", request);
        final boolean success = data.isSuccess();
        setLoadError(!success);

        // The adapter's mode is the inverse of the favorites flag for the tab it currently shows.
        // Equality means this result is for the other tab; for example, published mode true with a
        // favorites request scrolls back to the top.
        if (adapter.isPublishedMode() == request.isUserFavs()) {
            layoutManager.scrollToPosition(0);
        }

        if (success) {
            reloadPending = false;
            adapter.setData(data.getData(), request.getCursor());
            // The mode is set after the data, so openProject picks the stream matching the rows
            // now shown.
            adapter.setPublishedMode(!request.isUserFavs());
            refreshHelper.hideNoConnection();
            updateEmptyState(request);

        } else {

            // A failure leaves a reload pending, so the next time the fragment becomes visible it
            // tries again.
            reloadPending = true;

            String errorMessage = data.getError() != null ? data.getError().getMessage() : getString(R.string.adobe_aviary_unknown_error);

            if (getUserVisibleHint() && !TextUtils.isEmpty(errorMessage)) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            // A failed first page, or a failure with no projects yet, empties the grid and shows
            // the no-connection view. A failed later page keeps the rows already loaded and only
            // rebinds the last row.
            if (TextUtils.isEmpty(request.getCursor()) || adapter.getProjectCount() == 0) {
                logger.e("no projectssss!");
                adapter.clear();
                emptyContainer.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                refreshHelper.showNoConnection();
            } else {
                if (adapter.hasMore && adapter.getItemCount() > 0) {
                    notifyLastItemChanged();
                }
            }
        }
        onLoadCompleted();
    }

    /**
     * An empty result shows the tab's empty message and turns off pull-to-refresh; otherwise the
     * grid is shown and the scroll listener is attached again.
     */
    private void updateEmptyState(StreamsLoader.StreamRequest request) {
        if (adapter.getProjectCount() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

            showEmptyState(!request.isUserFavs());
            refreshHelper.setRefreshEnabled(false);
        } else {
            emptyContainer.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onLoaderReset(final int loaderId) {
        logger.c("onLoaderReset: %d", loaderId);
    }

    /**
     * Requests with no cache type default to PREFER_NETWORK; the unchanged bundle is still passed
     * on to the loader factory.
     */
    @Override
    public Loader<LoaderResult<Stream>> onCreateLoader(final Context context, final int i, final Bundle data) {
        StreamsLoader.StreamRequest streamRequest = new StreamsLoader.StreamRequest(data);

        if (streamRequest.getCacheType() == null) {
            streamRequest.setCacheType(StreamsServiceLoader.CacheType.PREFER_NETWORK);
        }

        com.adobe.creativesdk.aviary.internal.account.c connection = getAccountManager();
        return RetrofitUtils.createLoader(getActivity(), streamRequest.getServiceClass(), connection, streamRequest.getCacheType(), data);
    }

    @Override
    public String getAnalyticsName() {
        return "profile";
    }

    /**
     * Uses the public profile's name only if the profile is valid and its display name is
     * non-empty; otherwise the header uses the account profile's name.
     */
    void onPublicProfileLoaded(@Nullable AdobeAuthUserProfile profile, Stream.User publicProfile) {

        logger.a("got public profile, user: %s", publicProfile);

        if (publicProfile.isValidProfile() && publicProfile.getDisplayName() != null && !publicProfile.getDisplayName().isEmpty()) {
            updatePublicProfileName(publicProfile, likeCount);
        } else {
            updateProfileName(profile, likeCount);
            logger.a("displayName is null or empty, using IMS");
        }
    }

    /**
     * On a fetch error the header falls back to the account profile's name, and then the error is
     * checked for an expired token.
     */
    void onPublicProfileError(@Nullable AdobeAuthUserProfile profile, Throwable e) {
        logger.a("no public profile");
        updateProfileName(profile, likeCount);
        handleProfileError(e);
    }

    @Override
    public boolean isLoading() {
        return loadingMore;
    }

    /**
     * Acts only when visible on the signed-in layout (child 1). An empty tab is reloaded instead
     * of scrolled; otherwise the grid scrolls to the top and the app bar expands.
     */
    @Override
    public void scrollToTop() {
        if (getUserVisibleHint() && getView() != null) {
            if (profileSwitcher.getDisplayedChild() == 1 && userProfile != null) {
                if (emptyContainer.getVisibility() == View.VISIBLE) {
                    reload();
                } else {
                    recyclerView.smoothScrollToPosition(0);
                    ToolbarActivity activity = (ToolbarActivity) getActivity();
                    activity.setAppBarExpanded(true, true);
                }
            }
        }
    }

    /**
     * Also tells the refresh helper whether a cursor was given, which separates a follow-up page
     * from a first-page load.
     */
    public void setLoadingState(boolean loadingMore, String cursor) {
        this.loadingMore = loadingMore;
        this.refreshHelper.updateState(loadingMore, true, cursor != null);
    }

    /**
     * Pull-to-refresh fetches the public profile again and reloads the current tab.
     */
    @Override
    public void onRefresh() {
        updateProfile2(userProfile);
    }

    @Override
    public void onClick(final View v) {
        reload();
    }

    /**
     * Both methods build the same argument from the unique id and the "profile" label; only the
     * service call differs.
     */
    void requestSignUp(AdobeImageBillingService service) {
        service.requestSignUp(new com.adobe.creativesdk.aviary.internal.account.ao(getUniqueId()).c("profile").a());
    }

    void requestLogin(AdobeImageBillingService service) {
        service.requestLogin(new com.adobe.creativesdk.aviary.internal.account.ao(getUniqueId()).c("profile").a());
    }

    void onAddPhotoClicked(View view) {
        com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post(new LaunchConfig(getActivity(), 3));
    }

    void onEditProfileClicked(View view) {
        openUpdateProfile(true);
    }

    void onSignUpClicked(View view) {
        openUpdateProfile(false);
    }

    /**
     * Clicks on the avatar open the profile editor without the name fields.
     */
    void onEmptyActionClicked(Void event) {
        openUpdateProfile(false);
    }

    /**
     * On the published tab it emits on reloadSubject; on the favorites tab it opens the featured
     * browse stream. Each case records its own analytics event.
     */
    void onLoginEvent(Void event) {
        if (publishedTab) {
            trackEvent("profile: no_content_select_photo");
            reloadSubject.onNext((Void) null);

        } else {
            trackEvent("profile: no_content_explore_featured");
            submitRequest(new StreamsUtils.SharedStreamRequest(StreamsUtils.SharedStreamRequest.Type.Browse).featured());
        }
    }

    void onProfileEvent(Void event) {
        subscribeLoginStatus();
    }

    void onUserStatusEvent(Void event) {
        subscribeUserStatus();
    }

    void onSignUpEvent(Void event) {
        subscribeUserStatus();
    }

    void onReloadEvent(Void event) {
        reload();
    }

    /**
     * Delivered on the posting thread, unlike the handlers below; it does nothing while signed
     * out.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(@NonNull final UserRef event) {
        logger.c("onEvent(UserRef)");
        if (userProfile != null) {
            updateProfile2(userProfile);
        }
    }

    /**
     * These three handlers share one rule: reload now if the fragment is visible and has a view,
     * otherwise set reloadPending so the reload runs when it next becomes visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull final NamedFlaggedPayload event) {
        logger.c("onEvent(NamedFlaggedPayload)");
        if (getUserVisibleHint() && getView() != null) {
            reload();
        } else {
            reloadPending = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull final NamedToggle event) {
        logger.c("onEvent(NamedToggle)");
        if (getUserVisibleHint() && getView() != null) {
            reload();
        } else {
            reloadPending = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NonNull final NamedPayload event) {
        logger.c("onEvent(NamedPayload)");
        if (getUserVisibleHint() && getView() != null) {
            reload();
        } else {
            reloadPending = true;
        }
    }

    /**
     * Logs which tab opened and reloads it with PREFER_NETWORK, whereas reload() uses NO_CACHE.
     */
    void onTabChanged(final AdobeCheckedTextGroup view, final int checkedId) {
        logger.c("on checked change listener");

        if (tabGroup.getCheckedTextViewId() == R.id.AdobeCheckedTextView01) {
            trackEvent("profile: published_opened");
        } else if (tabGroup.getCheckedTextViewId() == R.id.AdobeCheckedTextView02) {
            trackEvent("profile: favorites_opened");
        }

        final boolean published = tabGroup.getCheckedTextViewId() == R.id.AdobeCheckedTextView01;
        handleLoadResultTab(published, true);
    }

    /**
     * On becoming visible: runs any pending reload if signed in, re-checks the missing-info alert,
     * and schedules the scroll-toggle event.
     */
    @Override
    public void onViewVisibilityChanged(final boolean visible) {
        super.onViewVisibilityChanged(visible);

        if (visible) {
            if (null != userProfile && reloadPending) {
                reload();
            }

            showProfileMissingInfoAlertsIfRequired();
            scheduleProfileCheck();
        }
    }

    void onProfileTimer(Long event) {
        sendProfileMissingInfoAlerts();
    }


    /**
     * reloadPending starts true, so the first visibility with a profile triggers a load even if no
     * event arrived. Login results from the activity arrive at onConnectionReady.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reloadPending = true;

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.subscribeToAuthResults(this, this::onConnectionReady, Throwable::printStackTrace);

        adapter = new ProjectAdapter(this, Picasso.with(getActivity()),
                getResources().getDimensionPixelSize(R.dimen.bbn_bottom_navigation_height));
        recyclerView.setAdapter(adapter);

        // View type 0 takes one column and type 1 spans the full row; any other type returns -1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                int type = adapter.getItemViewType(position);
                int spanCount;

                switch (type) {
                    case 0:
                        spanCount = 1;
                        break;
                    case 1:
                        spanCount = ProfileFragment.this.spanCount;
                        break;
                    default:
                        spanCount = -1;
                }

                return spanCount;
            }
        });

        // On phones only, the layout gets bottom padding equal to the bottom navigation height
        // plus 15dp, so the last rows are not hidden behind it.
        if (!com.adobe.creativesdk.aviary.internal.utils.TabletUtils.isTablet(getContext())) {
            View parent = getView();
            int bottomNavBarSize = ((MainActivity) activity).getBottomNavigation().getNavigationHeight();

            if (parent != null) {
                int extraSpace = (int) TintHelper.dpToPixels(getContext(), 15);
                parent.findViewById(R.id.profile_fragment).setPadding(0, 0, 0, bottomNavBarSize + extraSpace);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered(this)) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.register(this);
        }
    }

    /**
     * The service may be null, in which case the login state is left unchanged.
     */
    void onConnectionReady(final Pair pair) {
        logger.a("connection is ready");

        AdobeImageBillingService service = getAccountManager().b();

        if (service != null) {
            onUserStatusChanged2(service.getUserProfile());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_adobe_image_app_profile, container, false);
    }

    /**
     * Releases the thumbnail cache with the same key used to acquire it, and clears the field so
     * the next getThumbnailCache acquires it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != thumbnailCache) {
            DiskCacheRegistry.getInstance().release(Uri.parse("aviary://streams/"
                    + StreamsConstants.StreamsFileCacheType.Thumbnails.name()));
            thumbnailCache = null;
        }
    }

    /**
     * Saves the checked tab, so onViewStateRestored can restore the same tab.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt("checkedTabId", tabGroup.getCheckedTextViewId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Finds the views, builds the refresh helper and grid decoration, and reads the column count.
     * The click streams are bound until DESTROY_VIEW, so they end with this view.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        profileSwitcher = (ViewSwitcher) view.findViewById(R.id.profile_fragment);
        displayNameView = (TextView) view.findViewById(R.id.AdobeTextView26);
        avatarView = (ImageView) view.findViewById(R.id.ImageView11);
        emptyIconView = (ImageView) view.findViewById(R.id.ImageView10);
        emptyTopText = (TextView) view.findViewById(R.id.AdobeTextView23);
        emptyBottomText = (TextView) view.findViewById(R.id.AdobeTextView24);
        emptyActionText = (TextView) view.findViewById(R.id.AdobeTextView25);
        View headerIconView = view.findViewById(R.id.ImageView15);
        tabGroup = (AdobeCheckedTextGroup) view.findViewById(R.id.AdobeCheckedTextGroup01);
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView09);
        emptyContainer = view.findViewById(R.id.LinearLayout06);

        refreshHelper = new LoaderViewHelper(view, R.id.SwipeRefreshLayout02, R.id.no_connection, R.id.AdobeContentLoadingProgressBar02);
        refreshHelper.setRetryListener(this);
        refreshHelper.setOnRefreshListener(this);

        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);

        int padding = getResources().getDimensionPixelSize(R.dimen.com_adobe_image_app_grid_item_padding);
        // The spacing decoration reads the layout manager's span count once, here, when it is
        // added.
        recyclerView.addItemDecoration(new ExploreFragment.GridSpacingDecoration(layoutManager.getSpanCount(), padding, false, 0));

        tabGroup.a(R.id.AdobeCheckedTextView01);

        spanCount = getResources().getInteger(R.integer.com_adobe_image_app_main_grid_columns);
        // Equal at start, so the first onLoadFinished does not scroll to the top.
        lastSpanCount = spanCount;

        tabGroup.setOnCheckedChangeListener(this::onTabChanged);

        // The two sign-in texts call requestLogin, the button calls requestSignUp, the empty-state
        // action runs onLoginEvent, the header icon reloads, and the avatar opens the profile
        // editor.
        RxView.clicks(view.findViewById(R.id.AdobeTextView22)).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onSignUpEvent);
        RxView.clicks(view.findViewById(R.id.AdobeTextView30)).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onUserStatusEvent);
        RxView.clicks(view.findViewById(R.id.AppCompatButton13)).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onProfileEvent);
        RxView.clicks(emptyActionText).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onLoginEvent);
        RxView.clicks(headerIconView).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onReloadEvent);
        RxView.clicks(avatarView).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::onEmptyActionClicked);
        // Nested scrolling is turned off for the grid.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * The saved id is given back to the tab group before the superclass restores view state. A
     * missing key reads as 0.
     */
    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            int checkedTabId = savedInstanceState.getInt("checkedTabId");
            tabGroup.a(checkedTabId);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Stores the profile and resets the like count. When the profile is null, the sign-in label is
     * underlined and child 0 is shown; in that case updateProfile2 neither fetches nor reloads,
     * because both need a profile. Otherwise child 1 is shown and the data loads.
     */
    private void onUserStatusChanged2(@Nullable AdobeAuthUserProfile profile) {
        logger.c("onUserStatusChanged(profile=%b)", profile != null);

        userProfile = profile;
        likeCount = -1;

        if (profile == null) {
            TextView signinButton = (TextView) profileSwitcher.findViewById(R.id.AdobeTextView30);
            SpannableString s = new SpannableString(getString(R.string.feather_signin));
            s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
            signinButton.setText(s);

            updateProfile2((AdobeAuthUserProfile) null);
            profileSwitcher.setDisplayedChild(0);

        } else {
            profileSwitcher.setDisplayedChild(1);
            updateProfile2(profile);
        }
    }

    /**
     * Adds a badge to private thumbnails and records which tab its rows came from, so a tapped
     * project opens in the matching stream.
     */
    static class ProjectAdapter extends ExploreFragment.StreamAdapter {
        boolean publishedMode;

        public ProjectAdapter(StreamHost streamHost, Picasso picasso, int bottomNavigationHeight) {
            super(streamHost, picasso);
        }

        @Override
        public RequestCreator createThumbnailRequest(final Stream.Project project) {
            RequestCreator creator = super.createThumbnailRequest(project);
            creator.transform(new Transformation() {
                @Override
                public Bitmap transform(final Bitmap source) {

                    // private projects get a badge in the bottom right corner
                    if (!project.isPublic()) {
                        Bitmap result = com.adobe.creativesdk.aviary.internal.utils.BitmapEffects.mutableCopy(source, source.getConfig());
                        Canvas canvas = new Canvas(result);

                        // Example: a 200x200 thumbnail gives dx = dy = 150 and w = h = 45, so the
                        // badge covers 150..195 on both axes. Both sides are taken from the width.
                        int dx = (int) (source.getWidth() * 0.750);
                        int dy = (int) (source.getHeight() * 0.750);
                        int w = (int) (source.getWidth() * 0.225);
                        int h = (int) (source.getWidth() * 0.225);

                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.com_adobe_image_app_stream_private_badge);
                        icon.setBounds(dx, dy, dx + w, dy + h);
                        icon.draw(canvas);

                        return result;
                    }

                    return source;
                }

                // The key includes the public flag, so Picasso caches badged and unbadged versions
                // of a thumbnail separately.
                @Override
                public String key() {
                    return "public-" + project.isPublic();
                }
            });
            return creator;
        }

        /**
         * Opens the tapped project in the user's published or favorites stream, based on the mode
         * set by the last successful load.
         */
        @Override
        protected void openProject(final ExploreFragment.ProjectViewHolder holder) {
            Stream.Project project = projectAt(holder.getAdapterPosition());
            StreamsUtils.SharedStreamRequest request = new StreamsUtils.SharedStreamRequest(StreamsUtils.SharedStreamRequest.Type.User)
                    .user("me").setPath(project.getId()).setStream(feed);

            if (publishedMode) {
                request.published();
            } else {
                request.favorites();
            }

            host.submitRequest(request);
        }

        public void setPublishedMode(boolean published) {
            publishedMode = published;
        }

        public boolean isPublishedMode() {
            return publishedMode;
        }
    }

    /**
     * Reloads the checked tab with NO_CACHE; it does nothing when the view does not exist.
     */
    private void reload() {
        logger.c("reload");
        if (getView() != null) {
            handleLoadResultTab(tabGroup.getCheckedTextViewId() == R.id.AdobeCheckedTextView01, false);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showEmptyState(boolean published) {
        if (published) {
            emptyActionText.setText(getResources().getString(R.string.feather_standalone_no_published_action_text));
            emptyTopText.setText(getResources().getString(R.string.feather_standalone_no_published_top_text));
            emptyBottomText.setText(getResources().getString(R.string.feather_standalone_no_published_bottom_text));

            emptyIconView.setImageResource(R.drawable.com_adobe_image_app_ic_no_published);
        } else {
            emptyActionText.setText(getResources().getString(R.string.feather_standalone_no_favorites_action_text));
            emptyTopText.setText(getResources().getString(R.string.feather_standalone_no_favorites_top_text));
            emptyIconView.setImageResource(R.drawable.com_adobe_image_app_ic_no_favorites);

            //The replacement icons
            String emptyState = getResources().getString(R.string.feather_standalone_no_favorites_bottom_text);
            SpannableString ss = new SpannableString(emptyState);
            int startIndex = emptyState.indexOf('#');
            Drawable replacementIcon = getResources().getDrawable(R.drawable.com_adobe_image_app_profile_ic_star);

            //create replacement icon
            if (null != replacementIcon && startIndex > -1) {
                //get the heights
                emptyBottomText.setText("dummy");
                // The height is measured from the TextView's own paint, using the short text just
                // set, so the icon matches the font size in use.
                Rect textBounds = new Rect();
                emptyBottomText.getPaint().getTextBounds(emptyBottomText.getText().toString(), 0,
                        emptyBottomText.getText().length(), textBounds);

                //apply the height to the drawable
                replacementIcon.setBounds(0, 0, textBounds.height(), textBounds.height());

                //replace the '#' with the icon
                ss.setSpan(new ImageSpan(replacementIcon, DynamicDrawableSpan.ALIGN_BASELINE), startIndex, startIndex + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                emptyBottomText.setText(ss);
            }
        }
    }

    /**
     * Each item from the account manager's stream is passed to requestLogin, until the view is
     * destroyed.
     */
    private void subscribeUserStatus() {
        getAccountManager().c().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::requestLogin);
    }

    /**
     * Same as subscribeUserStatus, but each item goes to requestSignUp.
     */
    private void subscribeLoginStatus() {
        getAccountManager().c().compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(this::requestSignUp);
    }

    /**
     * Records the avatar and validity flags first and re-checks the alert. An invalid profile
     * falls back to the account name. Example: a name N with 5 likes becomes "N\n5 likes"; with 1
     * like it stays "N".
     */
    private void updatePublicProfileName(@NonNull Stream.User publicProfile, int likes) {
        logger.c("updatePublicProfileName: %d", likes);
        logger.a("public profile: %s", publicProfile);
        avatarMissing = !publicProfile.hasAvatarImage();
        profileInvalid = !publicProfile.isValidProfile();

        showProfileMissingInfoAlertsIfRequired();

        if (profileInvalid) {
            logger.a("public profile invalid, using AdobeAuthUserProfile");
            updateProfileName(userProfile, likes);
        } else {

            String displayName = publicProfile.getDisplayName();
            if (likes > 1) {
                displayName = displayName + "\n" + likes + " likes";
            }

            // setText is skipped when the view already holds an equal string.
            if (!displayName.equals(displayNameView.getText())) {
                displayNameView.setText(displayName);
                logger.a("setDisplayName: %s", displayName);
            }

            loadAvatar(publicProfile.hasAvatarImage() ? publicProfile.getUserImage() : null);
        }
    }

    /**
     * Uses the display name if present, else "first last". With only a first name F the result is
     * "F " with a trailing space, and with neither it is empty. The avatar is always reset to the
     * default icon.
     */
    private void updateProfileName(@NonNull AdobeAuthUserProfile profile, int likes) {
        logger.c("updateProfileName: %d", likes);

        String displayName = "";

        if (!TextUtils.isEmpty(profile.getDisplayName())) {
            displayName = profile.getDisplayName();
        } else {
            if (!TextUtils.isEmpty(profile.getFirstName())) {
                displayName = profile.getFirstName() + " ";
            }
            if (!TextUtils.isEmpty(profile.getLastName())) {
                displayName += profile.getLastName();
            }

        }

        if (likes > 1) {
            displayName = displayName + "\n" + likes + " likes";
        }

        if (!displayName.equals(displayNameView.getText())) {
            displayNameView.setText(displayName);
        }

        loadAvatar((String) null);
    }

    /**
     * A null URL shows the default user icon. A URL is loaded to fit the view, with the same icon
     * used as placeholder and on error.
     */
    private void loadAvatar(@Nullable String url) {
        if (null != url) {
            Picasso.with(getContext()).load(url).fit()
                    .placeholder(R.drawable.com_adobe_image_app_user_icon).error(R.drawable.com_adobe_image_app_user_icon).fade(200)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.com_adobe_image_app_user_icon);

        }
    }

    /**
     * The boolean extra tells the editor whether to show the name fields; the activity opens with
     * a fade transition.
     */
    private void openUpdateProfile(boolean showNameFields) {
        Intent profileUpdateIntent = new Intent(getContext(), UpdatePublicProfileActivity.class);
        profileUpdateIntent.putExtra("should-show-name-fields", showNameFields);
        startActivity(profileUpdateIntent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the public user on an IO thread and delivers the result on the main thread, bound to
     * the fragment lifecycle. A null profile skips the fetch.
     */
    private void reloadPublicProfile(@Nullable AdobeAuthUserProfile profile) {
        logger.a("reload public profile");
        if (profile != null) {
            UserCache.fetchUser(getContext(), false).compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(user -> onPublicProfileLoaded(profile, user), error -> onPublicProfileError(profile, error));
        }
    }

    /**
     * Refreshes the header from the public profile and, if a view exists and someone is signed in,
     * reloads the grid.
     */
    private void updateProfile2(@Nullable AdobeAuthUserProfile profile) {
        logger.c("updateProfile(profile=%b)", profile != null);

        reloadPublicProfile(profile);

        if (getView() != null && userProfile != null) {
            reload();
        }
    }

    /**
     * Destroys the existing loader first, so the next load starts fresh instead of reusing the
     * previous tab's result.
     */
    private void handleLoadResultTab(final boolean published, boolean preferNetwork) {
        logger.c("updateUserImages(%b, %b)", published, preferNetwork);
        publishedTab = published;

        getLoaderManager().destroyLoader(getLoaderId());
        loadStreams(preferNetwork ? StreamsServiceLoader.CacheType.PREFER_NETWORK : StreamsServiceLoader.CacheType.NO_CACHE);
    }

    /**
     * The stack trace is always printed, but a dialog appears only while visible and only for an
     * invalid user token; other error kinds are only printed.
     */
    private void handleProfileError(Throwable e) {
        e.printStackTrace();
        if (getUserVisibleHint()) {
            StreamAuthError authError = toAuthError(e);
            switch (authError) {
                case INVALID_USER_TOKEN_EXCEPTION:
                    publishUserEvent(new DialogEvent.Builder(getContext()).setMessage(R.string.feather_standalone_streams_credentials_problem_logout_required)
                            .setAction(R.string.feather_logout, this::onAddPhotoClicked).build());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted 100 ms later; it requires the view to exist when called.
     */
    private void scheduleProfileCheck() {
        getView().postDelayed(this::postAvatarMissingEvent, 100);

    }

    /**
     * Starts a 1 second timer only if no alert has been shown, the profile is invalid or has no
     * avatar, and the fragment is visible. The timer is dropped when the pager reports the
     * fragment hidden, so the alert appears only after a second of staying on this page.
     */
    private void showProfileMissingInfoAlertsIfRequired() {
        logger.a("showProfileMissingInfoAlertsIfRequired");
        logger.a("mProfileIconTooltipShown: %b", profileTooltipShown);
        logger.a("mProfileIconMissing: %b", avatarMissing);
        logger.a("getUserVisibleHint(): %b", getUserVisibleHint());
        logger.a("mIsValidProfile: %b", !profileInvalid);
        if (!profileTooltipShown && (profileInvalid || avatarMissing) && getUserVisibleHint() && getView() != null) {
            Observable.timer(1L, TimeUnit.SECONDS).compose(untilPagerEvent(AppBarFragment.FragmentPagerEvent.USER_INVISIBLE_HINT))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onProfileTimer);
        }
    }

    /**
     * Checks visibility and the signed-in state again, since they may have changed during the
     * delay. An invalid profile takes priority over a missing avatar, and at most one alert is
     * shown before the static flag is set.
     */
    private void sendProfileMissingInfoAlerts() {
        logger.a("sendProfileMissingInfoAlerts");
        logger.a("mProfile == null? %b", userProfile == null);
        if (getUserVisibleHint() && getView() != null && userProfile != null) {
            logger.a("mIsValidProfile: %b", !profileInvalid);
            logger.a("mProfileIconTooltipShown: %b", profileTooltipShown);
            logger.a("mProfileIconMissing: %b", avatarMissing);
            if (profileInvalid && !profileTooltipShown) {
                logger.a("1");
                publishUserEvent(new DialogEvent.Builder(getContext()).setMessage(R.string.feather_standalone_streams_please_confirm_public_profile)
                        .setDuration(Snackbar.LENGTH_INDEFINITE).setAction(R.string.feather_standalone_confirm, this::onEditProfileClicked).build());
                profileTooltipShown = true;
            } else if (avatarMissing && !profileTooltipShown) {
                logger.a("2");
                publishUserEvent(new DialogEvent.Builder(getContext()).setMessage(R.string.feather_standalone_profile_picture_set_tooltip)
                        .setDuration(Snackbar.LENGTH_INDEFINITE).setAction(R.string.feather_standalone_confirm, this::onSignUpClicked).build());
                profileTooltipShown = true;
            }
        }
    }

    /**
     * Posts the avatar-missing state on the app event bus, and only while visible.
     */
    void postAvatarMissingEvent() {
        if (getUserVisibleHint()) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.getInstance().post(new ToggleScrollEvent(avatarMissing));
        }
    }
}
