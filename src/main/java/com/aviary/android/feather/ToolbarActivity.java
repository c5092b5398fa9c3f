/*
 * Base activity that connects a shared billing connection, account-status streams, stream loaders
 * and disk caches to a toolbar screen. onCreate takes the billing connection from the application,
 * registers a cache resolver and calls onBillingManagerReady. bindBillingManager attaches
 * listeners that feed onBillingServiceReady or onBillingError. Service setup results and
 * user-status changes arrive through small listener classes and are republished on subjects, which
 * fragments subscribe to until their views are destroyed. Loader callbacks are routed by loader id
 * to weakly held StreamLoaderCallbacks delegates. Editor and sign-in requests arrive as bus events
 * and become intents or dialogs.
 */
package com.aviary.android.feather;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import com.adobe.android.common.log.LoggerFactory;
import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.AdobeAccountUserStatus;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.account.b;
import com.adobe.creativesdk.aviary.internal.account.c;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.aviary.internal.headless.filters.NativeFilterProxy;
import com.adobe.creativesdk.aviary.utils.ColorUtils;
import com.adobe.creativesdk.aviary_streams.StreamsConstants;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.aviary.android.feather.app.DiskCacheRegistry;
import com.aviary.android.feather.app.DiskLruImageCacheWrapper;
import com.aviary.android.feather.b.EditorRequest;
import com.aviary.android.feather.b.LaunchConfig;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.rx.events.ProfileRequestEvent;
import com.aviary.android.feather.streams.StreamLoaderCallbacks;
import com.aviary.android.feather.util.AppPreferences;
import com.aviary.android.feather.util.ImageFileUtils;
import com.aviary.android.feather.view.ToolbarScrollListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.greenrobot.eventbus.Subscribe;

import it.sephiroth.android.library.bottomnavigation.MiscUtils;
import it.sephiroth.android.library.disklrumulticache.DiskLruMultiCache;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public abstract class ToolbarActivity extends TrackingActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        LoaderManager.LoaderCallbacks<Object>,
        b,
        StreamSelectionListener,
        AnalyticsTrackerProvider {

    /**
     * Built by ThreadUtils.newThreadPool(1) in the constructor; getExecutor hands it to every DiskLruImageCacheWrapper
     * that the cache resolver creates, so all cache writes share it.
     */
    protected final ThreadPoolExecutor backgroundExecutor;
    /**
     * Maps each loader id to the delegate that owns it. The references are weak, so this map does
     * not keep a delegate alive, and the loader callbacks skip cleared references.
     */
    protected final HashMap<Integer, WeakReference<StreamLoaderCallbacks>> loaderDelegates;
    /**
     * Created lazily by getSessionId and then fixed for the life of this instance.
     */
    private String sessionId;
    private AppPreferences settings;
    private View progressBar;

    /**
     * The snackbar currently shown, or null; the dismiss callback set in onShowSnackbar resets it.
     */
    Snackbar snackbar;
    private c billingManager;
    private StreamsCacheResolver cacheResolver;
    private SystemBarTintManager systemBarHelper;
    /**
     * Set once getActionBarHeight has computed actionBarHeight; later calls reuse the stored
     * value.
     */
    private boolean statusBarChecked;
    private int actionBarHeight;
    /**
     * These flag and value pairs cache the results of hasNavigationBar and
     * hasTranslucentNavigation, so each check runs once per instance.
     */
    private boolean navigationBarChecked;
    private boolean navigationBarValue;
    private boolean translucentNavigationChecked;
    private boolean translucentNavigationValue;

    /**
     * As a PublishSubject it only delivers statuses emitted after a subscriber joins; earlier ones
     * are not replayed.
     */
    protected final PublishSubject<AdobeAccountUserStatus> userStatusSubject;
    protected final BehaviorSubject<AdobeImageBillingService> billingServiceSubject;
    protected final BehaviorSubject<Pair<AccountResult, IabResult>> authResultSubject;
    protected final PublishSubject<Integer> viewDestroySubject;

    protected LoggerFactory.c logger;
    private int requestCount;


    /**
     * The subjects and the executor are built here, so they exist before onCreate runs and before
     * any fragment subscribes.
     */
    protected ToolbarActivity() {
        backgroundExecutor = com.adobe.creativesdk.aviary.internal.utils.ThreadUtils.newThreadPool(1);
        loaderDelegates = new HashMap<>();

        userStatusSubject = PublishSubject.create();
        billingServiceSubject = BehaviorSubject.create();
        authResultSubject = BehaviorSubject.create();
        viewDestroySubject = PublishSubject.create();
    }

    /**
     * C, D and E all read billingManager, which onCreate assigns; calling them before onCreate
     * dereferences null.
     */
    @Override
    public final AdobeImageBillingService C() {
        return billingManager.b();
    }

    @Override
    public final boolean D() {
        return billingManager.a();
    }

    @Override
    public final Observable<AdobeImageBillingService> E() {
        return billingManager.c();
    }

    @Override
    public void onIndexChanged(int position) {
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(position);
    }

    /**
     * Uses the shorter screen side divided by 0.9 when TabletUtils.isTablet(this) is true, otherwise the longer
     * side divided by 1.3, truncated to int. For 1080x1920 that gives 1080 / 0.9 = 1200, or 1920 /
     * 1.3 = 1476.9, which becomes 1476.
     */
    private int computeMaxImageSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (com.adobe.creativesdk.aviary.internal.utils.TabletUtils.isTablet(this)) {
            return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / 0.9);
        } else {
            return (int) (Math.max(metrics.widthPixels, metrics.heightPixels) / 1.3);
        }
    }

    /**
     * On user status changed.
     *
     * @param status the status
     */
    void handleUserStatus(AdobeAccountUserStatus status) {
        logger.c("onUserStatusChanged: ", status.a(), status.b());
        // When status.b() is true the status is routed by type: LOGOUT goes to onUserLoggedOut,
        // every other type goes to onUserStatusUpdate.
        if (status.b()) {
            if (status.a() == AdobeAccountUserStatus.Type.LOGOUT) {
                onUserLoggedOut(status);
            } else {
                onUserStatusUpdate(status);
            }
        } else {
            final String sessionId = getSessionId();
            // Otherwise a dialog appears only for statuses whose d() equals this instance's
            // session id, which is the id placed in the requests built in onEvent(LaunchConfig). A
            // user cancellation never shows one. getSessionId never returns null, so this equals
            // call cannot throw.
            if (sessionId.equals(status.d())) {
                if (status.e() != AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED) {
                    logger.a("Status: %s", status);
                    new AlertDialog.Builder(this)
                            .setMessage(status.a(this))
                            .setTitle(R.string.feather_an_error_occurred)
                            .create().show();
                }
            }
        }
    }

    /**
     * Builds an explicit edit intent for FeatherStandaloneActivity. Optional extras are added only
     * when their inputs are present, so the receiver finds the keys missing rather than holding
     * nulls.
     */
    public Intent createEditorIntent(Uri sourceUri, Uri outputUri, boolean saveOnNoChanges, AdobeImageIntent.SourceType sourceType,
                                     @Nullable Palette.Swatch swatch, @Nullable File recipeFile) {

        Intent intent = new Intent("aviary.intent.action.EDIT");
        intent.setComponent(new ComponentName(this, FeatherStandaloneActivity.class));
        intent.setData(sourceUri);

        // Without a caller-supplied output, a new JPEG file from ImageFileUtils becomes the output
        // target.
        if (null != outputUri) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        } else {
            File image = ImageFileUtils.getSafeImageFile(this, Bitmap.CompressFormat.JPEG, true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        }

        intent.putExtra("save-on-no-changes", saveOnNoChanges);
        intent.putExtra("output-format", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("output-quality", getSettings().getStoredVersion());
        // Pixel limit from computeMaxImageSize, for example 1200 on a 1080x1920 screen when
        // TabletUtils.isTablet(this) is true.
        intent.putExtra("max-image-size", computeMaxImageSize());
        // Sent as the enum ordinal, so the receiver must decode it with the same constant order.
        intent.putExtra("output-hires-megapixels", getSettings().getMaxMegaPixels().ordinal());
        intent.putExtra("app-id", getPackageName());
        intent.putExtra("source-type", sourceType.name());

        if (null != recipeFile) {
            intent.putExtra("extra-recipe-vo", recipeFile);
        }

        if (null != swatch) {
            intent.putExtra("extra-accent-color", ColorUtils.opaque(swatch.getRgb()));
        }

        if (!getSettings().isVibrationEnabled()) {
            intent.putExtra("tools-vibration-disabled", true);
        }

        // A null or empty stream list is left out.
        final String[] streams = getSettings().getPrimaryStreams();
        if (streams != null && streams.length > 0) {
            intent.putExtra("tools-list", streams);
        }

        return intent;

    }

    public Intent createIntentFromEvent(@NonNull EditorRequest event) {
        // Maps the request fields one-to-one: optionEnabled becomes saveOnNoChanges and outputFile
        // becomes the recipe file.
        return createEditorIntent(event.sourceUri, event.outputUri, event.optionEnabled, event.sourceType, event.swatch, event.outputFile);
    }

    @TargetApi(21)
    protected void startActivityWithTransition(@Nullable Fragment fragment, @NonNull Intent intent, int request, @Nullable View sharedElement, @Nullable String name, boolean outTransition) {
        // Scene-transition options are used only when ApiLevels.AT_LEAST_LOLLIPOP is true; otherwise a plain
        // startActivityForResult runs with no options.
        if (com.adobe.creativesdk.aviary.internal.utils.ApiLevels.AT_LEAST_LOLLIPOP) {

            ActivityOptionsCompat options;
            // A shared element is animated only when both a view and a non-empty name are given.
            // The two extras pass the shared-element flag and the outTransition choice to the
            // started activity.
            if (null != sharedElement && !TextUtils.isEmpty(name)) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedElement, name);
                intent.putExtra("aviary:sharedElementTransition", true);
                intent.putExtra("aviary:sharedElementOutTransition", outTransition);
            } else {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
            }

            startActivityForResult(intent, request, options.toBundle());
        } else {
            startActivityForResult(intent, request);
        }
    }

    /**
     * On user logged out.
     *
     * @param status the status
     */
    protected void onUserLoggedOut(AdobeAccountUserStatus status) {
        // Subscribers receive the logout status before UserCache.reset() runs and the snackbar appears;
        // without a coordinator layout, onShowSnackbar only logs.
        userStatusSubject.onNext(status);

        com.adobe.creativesdk.aviary_streams.UserCache.reset();

        onShowSnackbar(new DialogEvent.DialogEventBuilder(this).setMessage(R.string.feather_standalone_logged_out_message).build());
    }

    /**
     * On user status update.
     *
     * @param status the status
     */
    protected void onUserStatusUpdate(AdobeAccountUserStatus status) {
        userStatusSubject.onNext(status);
    }

    protected final void bindBillingManager(c manager) {
        // The service listener routes each value to onBillingServiceReady, and the error listener
        // routes failures to onBillingError.
        manager.c().subscribe(
                BillingServiceListener.create(this),
                BillingErrorListener.create(this));
    }

    /**
     * On billing manager ready.
     *
     * @param manager the manager
     */
    protected abstract void onBillingManagerReady(c manager);

    /**
     * On billing service ready.
     *
     * @param billingService the billing service
     */
    @SuppressLint("NewApi")
    protected void onBillingServiceReady(AdobeImageBillingService billingService) {
        // isDestroyed needs API 17, hence the lint suppression; a service that arrives after the
        // activity finishes is ignored.
        if (!isFinishing() && !isDestroyed()) {
            billingServiceSubject.onNext(billingService);

            // Setup results are delivered until DESTROY, cast to the auth-result pair and passed
            // to onAuthenticationResult. Failures go through ErrorListener to printAndReportError
            // and on to authResultSubject.
            billingService.startSetupAsync()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            onAuthenticationResult((Pair<AccountResult, IabResult>) o);
                        }
                    }, ErrorListener.create(this));

            // Status changes reach handleUserStatus through UserStatusListener until DESTROY.
            billingService.subscribeToUserStatusChange(
                    bindUntilEvent(ActivityEvent.DESTROY),
                    UserStatusListener.create(this),
                    ErrorLogAction.getInstance());
        }
    }

    /**
     * On billing error.
     *
     * @param throwable the throwable
     */
    @SuppressLint("NewApi")
    protected void onBillingError(Throwable throwable) {
        // The throwable is pushed into billingServiceSubject only while the activity is neither
        // finishing nor destroyed.
        if (!isFinishing() && !isDestroyed()) {
            billingServiceSubject.onError(throwable);
        }
    }

    public abstract CoordinatorLayout getCoordinatorLayout();

    public abstract AppBarLayout getAppBarLayout();

    public abstract ToolbarScrollListener getBottomBar();

    protected void openSharedStream(@NonNull StreamsUtils.SharedStreamRequest request) {
        // Nothing starts once the activity is finishing; the stream animations replace the default
        // transition and must follow startActivity.
        if (!isFinishing()) {
            Intent intent = request.createIntent(this, StreamsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.stream_open_animation_in, R.anim.stream_open_animation_out);
        }
    }

    protected void onDismissSnackbar(@NonNull ProfileRequestEvent event) {
        // Dismisses only when a coordinator layout exists; the event's content is never read.
        if (!isFinishing()) {
            if (null != getCoordinatorLayout()) {
                if (null != snackbar) {
                    snackbar.dismiss();
                    snackbar = null;
                }
            }
        }
    }

    protected void onShowSnackbar(@NonNull DialogEvent event) {
        if (!isFinishing()) {
            if (getCoordinatorLayout() != null) {
                // The new snackbar replaces the field, and the dismiss callback below clears it,
                // so onDismissSnackbar has nothing to dismiss once it has gone.
                snackbar = Snackbar.make(getCoordinatorLayout(), event.getMessage(), event.getDuration());

                if (event.hasAction()) {
                    snackbar.setAction(event.getActionLabel(), event.getActionListener());
                }

                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        ToolbarActivity.this.snackbar = null;
                    }
                });
                snackbar.show();
            } else {
                logger.d("invalid context");
            }
        } else {
            logger.d("invalid context");
        }

    }

    protected void setProgressVisible(boolean visible) {
        if (null != progressBar) {
            // INVISIBLE keeps the bar's layout space. This does nothing until onContentChanged has
            // found the view.
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onStreamItemSelected(StreamLoaderCallbacks callback, int loaderId, @Nullable Bundle args) {
        logger.c("reload: %d, delegate: %s", loaderId, callback);
        // The delegate is stored before the loader call because restartLoader can call
        // onCreateLoader at once, and that method looks the delegate up by this id.
        loaderDelegates.put(loaderId, new WeakReference<>(callback));

        LoaderManager manager = getSupportLoaderManager();
        if (null != manager) {
            // An existing loader is restarted with the new args. With none, destroy followed by
            // restart still yields a fresh loader from onCreateLoader.
            Loader<Object> loader = manager.getLoader(loaderId);
            if ( null != loader ) {
                logger.a("restartLoader");
                manager.restartLoader(loaderId, args, this);
            } else {
                logger.a("initLoader");
                manager.destroyLoader(loaderId);
                manager.restartLoader(loaderId, args, this);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        final int id = loader.getId();
        logger.c("onLoadFinished: %d", id);
        // Results for ids with no registered or still-live delegate are dropped.
        if (loaderDelegates.containsKey(id)) {
            WeakReference<StreamLoaderCallbacks> reference = loaderDelegates.get(id);
            StreamLoaderCallbacks callbacks = reference.get();
            if (null != callbacks) {
                callbacks.onLoadFinished(id, loader, data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        logger.c("onLoaderReset: %d", loader.getId());
        final int id = loader.getId();
        if (loaderDelegates.containsKey(id)) {
            WeakReference<StreamLoaderCallbacks> reference = loaderDelegates.get(id);
            StreamLoaderCallbacks callbacks = reference.get();
            if (null != callbacks) {
                callbacks.onLoaderReset(id);
            }
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        logger.c("onCreateLoader: %d", id);
        if (loaderDelegates.containsKey(id)) {
            WeakReference<StreamLoaderCallbacks> reference = loaderDelegates.get(id);
            StreamLoaderCallbacks callbacks = reference.get();

            if (null != callbacks) {
                return callbacks.onCreateLoader(this, id, bundle);
            }
            return null;
        }
        return null;
    }

    public void subscribeToIntegerEvents(RxFragment lifecycleProvider, Action1<? super Integer> onNext) {
        // Delivery stops at the caller's DESTROY_VIEW through lifecycleProvider, and values are
        // observed on the scheduler from AndroidSchedulers.mainThread(); the two methods below follow the same
        // pattern.
        viewDestroySubject
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    public void subscribeToAuthResults(RxFragment lifecycleProvider,
                                       Action1<Pair<AccountResult, IabResult>> onSuccess,
                                       Action1<Throwable> onError) {
        authResultSubject
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    public void subscribeToUserStatus(RxFragment lifecycleProvider,
                                      Action1<AdobeAccountUserStatus> onNext,
                                      Action1<Throwable> onError) {
        // Because userStatusSubject is a PublishSubject, a fragment sees only the statuses emitted
        // after it subscribes.
        userStatusSubject
                .compose(lifecycleProvider.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    protected void onAuthError(Throwable throwable) {
        // Setup failures arrive here through printAndReportError, so subscribers of
        // subscribeToAuthResults get them on their error callback path.
        authResultSubject.onError(throwable);
    }

    protected void onAuthenticationResult(Pair<AccountResult, IabResult> authResult) {
        // Runs UserCache.reset(), publishes the pair to auth-result subscribers, then only logs whether C()
        // reports an authenticated service.
        com.adobe.creativesdk.aviary_streams.UserCache.reset();
        authResultSubject.onNext(authResult);

        boolean authenticated = C().isAuthenticated();
        logger.a("authenticated: %b", authenticated);
    }

    /**
     * Called from onCreate after the window feature request, so implementations can set the
     * content view there.
     */
    protected abstract void setupContentView();

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        // logger is assigned first because the other callbacks in this class use it.
        requestCount = 0;
        logger = LoggerFactory.a(getClass().getSimpleName());

        // Window features must be requested before content is added, so this call comes before
        // super.onCreate and setupContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        NativeFilterProxy.a(this);

        setupContentView();

        // The cast requires the application object to be a FeatherStandaloneApplication; any other
        // class throws ClassCastException.
        c connection = ((FeatherStandaloneApplication) getApplicationContext()).getBillingConnection();
        billingManager = connection;
        cacheResolver = new StreamsCacheResolver();
        DiskCacheRegistry.getInstance().registerResolver(cacheResolver);

        // Called last, so subclasses find billingManager and the content view already set.
        onBillingManagerReady(billingManager);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy and then nulled, so the registry stops holding this
        // activity through the inner resolver's outer reference.
        DiskCacheRegistry.getInstance().unregisterResolver(cacheResolver);
        cacheResolver = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppEventBus.register runs only while AppEventBus.isRegistered(this) is false; onPause calls AppEventBus.unregister only while it is true.
        if (!com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered(this)) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered(this)) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.unregister(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.c("onActivityResult, requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);

        // The resume check is repeated here because activity results are delivered before
        // onResume.
        if (!com.adobe.creativesdk.aviary.utils.AppEventBus.isRegistered(this)) {
            com.adobe.creativesdk.aviary.utils.AppEventBus.register(this);
        }

        // handle activity result for signIn/signOut process
        AdobeImageBillingService billingService = C();
        if (null != billingService) {
            // A true return means the billing service consumed the result, so super is skipped.
            if (billingService.handleActivityResult(requestCode, resultCode, data)) {
                // if the billingService returns true, do nothing.
                return;
            }
        }

        // the editor that onEvent(EditorRequest) started (request 0) answers with its image: share it
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            startActivity(new Intent(data).setClass(this, ShareActivity.class));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected final c getBillingManager() {
        return billingManager;
    }

    public ThreadPoolExecutor getExecutor() {
        return backgroundExecutor;
    }

    protected final String getSessionId() {
        // Lazily creates a random UUID; every request this instance builds reuses the same id.
        if (null == sessionId) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * Gets settings.
     *
     * @return the settings
     */
    public AppPreferences getSettings() {
        // Created once, which also registers this activity as a preference listener the first time
        // settings are read.
        if (null == settings) {
            settings = AppPreferences.getInstance(this);
            settings.registerListener(this);
        }
        return settings;
    }

    void printAndReportError(Throwable throwable) {
        // Prints the trace, then forwards to onAuthError so authResultSubject subscribers see the
        // failure.
        throwable.printStackTrace();
        onAuthError(throwable);
    }


    public SystemBarTintManager getSystemBarHelper() {
        // Created on first use and shared by getStatusBarHeight and hasTranslucentNavigation.
        if (null == systemBarHelper) {
            systemBarHelper = new SystemBarTintManager(this);
        }
        return systemBarHelper;
    }

    public int getStatusBarHeight() {
        // Unlike the other size checks, this value is not cached and is read on every call.
        return getSystemBarHelper().getConfig().getStatusBarHeight();
    }

    public int getActionBarHeight() {
        // The first call computes the height with e.a(this); later calls return the stored value.
        if (!statusBarChecked) {
            actionBarHeight = com.adobe.android.ui.util.TintHelper.getActionBarSize(this);
            statusBarChecked = true;
        }
        return actionBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasNavigationBar() {
        // Computed once with MiscUtils.hasTranslucentStatusBar(this) and then returned unchanged.
        if (!navigationBarChecked) {
            navigationBarValue = MiscUtils.hasTranslucentStatusBar(this);
            navigationBarChecked = true;
        }

        return navigationBarValue;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasTranslucentNavigation() {
        if (!translucentNavigationChecked) {
            // True only when MiscUtils.hasTranslucentNavigation(this) holds and the config has a navigation bar at the bottom; the
            // result is fixed after the first call.
            if (MiscUtils.hasTranslucentNavigation(this)) {
                final SystemBarTintManager tintManager = getSystemBarHelper();
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                if (config.hasNavigtionBar() && config.isNavigationAtBottom()) {
                    translucentNavigationValue = true;
                }
            }
            translucentNavigationChecked = true;
        }

        return translucentNavigationValue;
    }

    private final class StreamsCacheResolver implements DiskCacheRegistry.CacheResolver {
        @Override
        public DiskLruImageCacheWrapper getCache(@NonNull Uri uri) {
            // The path without its leading slash names the cache type, so /Thumbnails gives
            // Thumbnails. An unknown name makes valueOf throw IllegalArgumentException.
            StreamsConstants.StreamsFileCacheType type = StreamsConstants.StreamsFileCacheType.valueOf(uri.getPath().substring(1));
            final File outputDirectory = StreamsConstants.getCacheDir(ToolbarActivity.this, type);
            // Null is returned when no directory exists for the type.
            if (null != outputDirectory && outputDirectory.isDirectory()) {
                long cacheSize;
                int quality;
                switch (type) {
                    case Images:
                        quality = 90;
                        // 100 * 1024 * 1024 = 104857600 bytes, with JPEG quality 90.
                        cacheSize = 100 * 1024 * 1024;
                        break;
                    case Thumbnails:
                        quality = 60;
                        // 10 * 1024 * 1024 = 10485760 bytes, with quality 60.
                        cacheSize = 10 * 1024 * 1024;
                        break;

                    default:
                        // Any other type is rejected even if a directory exists for it.
                        throw new IllegalArgumentException("'" + type + "' not allowed here");
                }

                try {
                    // On IOException the stack trace is printed and the method falls through to
                    // return null.
                    DiskLruMultiCache diskCache = new DiskLruMultiCache(outputDirectory, cacheSize);
                    DiskLruImageCacheWrapper wrapper = new DiskLruImageCacheWrapper(ToolbarActivity.this.getExecutor(), diskCache);
                    wrapper.setCompression(Bitmap.CompressFormat.JPEG, quality);
                    return wrapper;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public boolean handlesUri(@NonNull Uri uri) {
            // Matches URIs whose scheme is aviary and whose host is streams; everything else is
            // left to other resolvers.
            return "aviary".equals(uri.getScheme()) && "streams".equals(uri.getHost());
        }
    }


    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Looked up again each time the content changes, so setProgressVisible always acts on the
        // view in the current layout.
        progressBar = findViewById(R.id.ProgressBar03);
    }

    public void setAppBarExpanded(boolean expanded, boolean immediate) {
        // The bottom bar is used only when there is no app bar.
        if (getAppBarLayout() != null) {
            getAppBarLayout().setExpanded(expanded, immediate);
        } else {
            if (getBottomBar() != null) {
                getBottomBar().setExpanded(expanded, immediate);
            }
        }

    }

    @Subscribe
    public void onEvent(EditorRequest event) {
        View sharedElement = event.getView();
        // The transition name and the out-transition flag both follow whether a shared element
        // exists; request code 0 is always used.
        String transitionName = sharedElement != null ? "image" : null;
        Intent intent = createIntentFromEvent(event);
        startActivityWithTransition(event.fragment, intent, 0, sharedElement, transitionName, sharedElement != null);
        getTracker().a("app: editorOpened", "clickedFrom", event.sourceType.name(), "selection", String.valueOf(event.selection));
    }

    @Subscribe
    public void onEvent(LaunchConfig event) {
        // Events carrying another context are logged and ignored.
        if (event.getContext() != this) {
            logger.d("invalid context");
            return;
        }

        try {
            switch (event.toolId) {
                // show the sign-in dialog
                case 1:
                // Ids 1 and 2 show the sign-in dialog with a request tagged by this session id.
                // Any id other than 1, 2 or 3 does nothing.
                case 2:
                    com.adobe.creativesdk.aviary.dialogs.j.a(this,
                            new com.adobe.creativesdk.aviary.internal.account.ao(getSessionId())
                                    .c(event.getName())
                                    .a(event.getExtras())
                                    .a(true)
                                    .a(),
                            new com.adobe.creativesdk.aviary.dialogs.j.a_2()
                                    .a(R.drawable.com_adobe_image_app_discover)
                                    .c(R.string.feather_standalone_auth_sign_in_text)
                                    .d(R.string.feather_streams_login_publish_text)
                                    .e(R.style.AdobeImageBaseTheme_Promo_LoginDialogStreams)
                                    .a());
                    break;

                // sign out
                case 3:
                    // Tagged with this activity's session id, the value that handleUserStatus
                    // compares with status.d().
                    C().requestLogout(new com.adobe.creativesdk.aviary.internal.account.ao(getSessionId())
                            .c("account")
                            .a());
                    break;
            }
        } catch (Exception e) {
            // Any exception is printed and shown in an error dialog instead of being thrown on.
            e.printStackTrace();
            new AlertDialog.Builder(this)
                    .setMessage(e.getLocalizedMessage())
                    .setTitle(R.string.feather_an_error_occurred).create().show();
        }
    }

}
