/*
 * The launcher's home screen: a toolbar, the tab content, bottom tabs (photos, explore, discover,
 * profile), a floating menu that picks a photo from the camera or the gallery for the editor, and
 * a dim overlay behind the open menu that closes it when touched. Each tab is a row of TABS: its
 * menu item and the fragment it shows; a tab fragment's events reach this activity through its
 * MainActivityCallbacks.
 */
package com.aviary.android.feather;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.creativesdk.aviary.AdobeImageBillingService;
import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.account.AccountResult;
import com.adobe.creativesdk.aviary.internal.account.c;
import com.adobe.creativesdk.aviary.internal.cds.util.IabResult;
import com.adobe.creativesdk.aviary_streams.StreamsUtils;
import com.aviary.android.feather.b.EditorRequest;
import com.aviary.android.feather.rx.events.DialogEvent;
import com.aviary.android.feather.rx.events.ProfileRequestEvent;
import com.aviary.android.feather.streams.AppBarFragment;
import com.aviary.android.feather.streams.ExploreFragment;
import com.aviary.android.feather.streams.GridFragment;
import com.aviary.android.feather.streams.ProfileFragment;
import com.aviary.android.feather.streams.StreamFragment;
import com.aviary.android.feather.streams.TutorialFragment;
import com.aviary.android.feather.util.ImageFileUtils;
import com.aviary.android.feather.view.ToolbarScrollListener;
import com.github.clans.fab.FloatingActionMenu;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.util.concurrent.TimeUnit;

import it.sephiroth.android.library.bottomnavigation.BottomBehavior;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives the bottom-tab selections itself; the swipe refresh layout it holds is disabled in
 * onCreate.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshHolder,
        BottomNavigation.OnMenuItemSelectionListener {

    /**
     * Request codes handled in onActivityResult itself; any other code goes on to the superclass.
     */
    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 101;
    /** lets a new tab fragment create its view before it is told that it shows */
    static final long TAB_VISIBILITY_DELAY = 100;
    /**
     * Bundle key for the camera output path, so the path is still known when the capture result
     * arrives after the activity was recreated.
     */
    static final String STATE_CAMERA_FILE = "camera-file";

    /** Makes the fragment of a tab. */
    interface TabFactory {
        Fragment create(MainActivity activity);
    }

    /** A bottom tab: its menu item and the factory of the fragment it shows. */
    static final class Tab {
        final int menuItemId;
        final TabFactory factory;

        Tab(int menuItemId, TabFactory factory) {
            this.menuItemId = menuItemId;
            this.factory = factory;
        }
    }

    /**
     * showTab indexes this array with the bottom navigation's position and tags fragments by that
     * index, so a row's place must match its menu item's place; the discover row uses a method
     * because its title needs the activity.
     */
    static final Tab[] TABS = {
            new Tab(R.id.feather_tab_photos, activity -> new GridFragment()),
            new Tab(R.id.feather_tab_explore, activity -> new ExploreFragment()),
            new Tab(R.id.feather_tab_discover, MainActivity::createDiscoverFragment),
            new Tab(R.id.feather_tab_profile, activity -> new ProfileFragment()),
    };

    /**
     * Static and created on the first request, then shared by every instance.
     */
    private static Typeface tooltipTypeface;

    private final Handler handler = new Handler();
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomNavigation bottomNavigation;
    private FloatingActionMenu fabMenu;
    private View overlay;
    /**
     * Starts at -1, so showTab never skips the first position as already shown, and
     * onSubscriptionEvent sees no previous tab to hide.
     */
    private int selectedTab = -1;
    /**
     * Set in openCamera, saved across recreation, and read back in onActivityResult to find the
     * captured photo.
     */
    private File cameraFile;

    public static Typeface getTooltipTypeface() {
        if (null == tooltipTypeface) {
            tooltipTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return tooltipTypeface;
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.feather_main_activity);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Filled each time a content view is set; onCreate dereferences these after
        // super.onCreate, so the layout must be in place by then.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout01);
        appBarLayout = (AppBarLayout) findViewById(R.id.AppBarLayout01);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout01);
        bottomNavigation = (BottomNavigation) findViewById(R.id.BottomNavigation01);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);
        overlay = findViewById(R.id.overlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved by onSaveInstanceState, so a capture that finishes after
        // recreation can still be found.
        if (null != savedInstanceState && savedInstanceState.containsKey(STATE_CAMERA_FILE)) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }

        swipeRefreshLayout.setEnabled(false);
        bottomNavigation.setOnMenuItemClickListener(this);
        if (bottomNavigation.getBehavior() instanceof BottomBehavior) {
            ((BottomBehavior) bottomNavigation.getBehavior()).setOnExpandStatusChangeListener(MainBottomScrollListener.create(this));
        }

        fabMenu.setOnMenuToggleListener(MainFabMenuListener.create(this));
        // Touches outside do not close the menu here; the overlay's touch listener closes it and
        // consumes the touch.
        fabMenu.setClosedOnTouchOutside(false);
        findViewById(R.id.fab_camera).setOnClickListener(v -> openCamera());
        findViewById(R.id.fab_gallery).setOnClickListener(v -> openGallery());
        overlay.setOnTouchListener(MainTouchListener.create(this));

        // the tabs have their selection once the menu is set up, which may come after this
        bottomNavigation.setOnMenuChangedListener(navigation -> showTab(navigation.getSelectedIndex()));
        // A position outside TABS, or a repeat of the one already shown, makes showTab return at
        // once, so calling it here and again from the menu listener is harmless.
        showTab(bottomNavigation.getSelectedIndex());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a capture was started; otherwise the key is absent and onCreate leaves
        // cameraFile null.
        if (null != cameraFile) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from another screen the account may have changed
        handler.post(MainRefreshRunnable.create(this));
    }

    @Override
    protected void onDestroy() {
        // Drops the refresh posted in onResume if it has not run yet, so it cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open floating menu first and goes no further.
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            return;
        }
        super.onBackPressed();
    }

    /** the account connection feeds onBillingServiceReady until this screen is destroyed */
    @Override
    protected void onAccountChanged(c manager) {
        // Overrides the base routing without calling bindBillingManager: each value of manager.c()
        // goes to MainBillingAction and errors go to BillingErrorListener.
        manager.c()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(MainBillingAction.create(this), BillingErrorListener.create(this));
    }

    /** runs the service setup again and hands the new account state to the tabs */
    void refresh() {
        // With no billing manager, or a service whose setup is not done, nothing is refreshed.
        AdobeImageBillingService service = getBillingManager() != null ? C() : null;
        if (null != service && service.isSetupDone()) {
            // The result is observed on the main thread and reaches onPairResult through
            // MainPairAction; the subscription ends on destroy.
            service.startSetupAsync()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(MainPairAction.create(this), ErrorLogAction.getInstance());
        }
    }

    @SuppressWarnings("unchecked")
    void onPairResult(Pair result) {
        // Unchecked cast: the pair must hold an AccountResult first and an IabResult second.
        onAuthenticationResult((Pair<AccountResult, IabResult>) result);
    }

    // --- bottom tabs

    public BottomNavigation getBottomNavigation() {
        return bottomNavigation;
    }

    @Override
    public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
        // Any selection, by the user or not, goes through showTab, which ignores the position
        // already shown.
        showTab(position);
    }

    @Override
    public void onMenuItemReselect(int itemId, int position, boolean fromUser) {
        // Reselecting the shown tab only expands the app bar; its fragment is kept.
        setAppBarExpanded(true, true);
    }

    private void showTab(int position) {
        // Out-of-range positions and the shown position return at once, so repeated selection
        // callbacks never rebuild the fragment.
        if (position < 0 || position >= TABS.length || position == selectedTab) {
            return;
        }
        // Kept for the delayed step, which hides the fragment of this earlier tab.
        final int previous = selectedTab;
        selectedTab = position;
        setAppBarExpanded(true, true);

        FragmentManager manager = getSupportFragmentManager();
        String tag = tabTag(position);
        // A fragment already held under the tab's tag is reused; only when none is found does the
        // factory make a new one.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (null == fragment && null != TABS[position].factory) {
            fragment = TABS[position].factory.create(this);
        }

        if (null != fragment) {
            // Bound before the commit, so each show gives the fragment a fresh callbacks object
            // for this position.
            bindTab(fragment, position);
            manager.beginTransaction().replace(R.id.FrameLayout01, fragment, tag).commit();
        } else if (null != manager.findFragmentById(R.id.FrameLayout01)) {
            manager.beginTransaction().remove(manager.findFragmentById(R.id.FrameLayout01)).commit();
        }

        // The visibility step waits TAB_VISIBILITY_DELAY, runs on the main thread and is dropped
        // on destroy.
        Observable.timer(TAB_VISIBILITY_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(MainSubscriptionAction.create(this, position, previous, TABS[position].menuItemId), ErrorLogAction.getInstance());
    }

    /** the discover tab: the public featured stream */
    static Fragment createDiscoverFragment(MainActivity activity) {
        // The same public featured type also gives the tab's title.
        StreamUriParser.StreamCType type = new StreamUriParser.StreamCType(StreamUriParser.StreamType.Public, StreamUriParser.StreamCType.featured);
        return StreamFragment.newInstance(new StreamFragment.OriginalStreamRequest.Builder()
                .setLayoutType(StreamFragment.StreamLayoutType.Full)
                .setOriginalUri(Uri.parse("aviary://streams/browse/featured"))
                .setType(type)
                .setTitle(StreamUriParser.getTabTitle(activity, type))
                .build());
    }

    /** takes the events of a tab's fragment to this activity until it is destroyed */
    private void bindTab(Fragment fragment, int position) {
        // One callbacks object per bind; its position lets events from a hidden tab be told apart
        // from the shown one.
        MainActivityCallbacks callbacks = new MainActivityCallbacks(position);
        // Only AppBarFragment tabs get the session, reset, share, visibility and badge bindings; a
        // ProfileFragment also gets one through MainVoidAction until destroy.
        if (fragment instanceof AppBarFragment) {
            AppBarFragment tab = (AppBarFragment) fragment;
            tab.bindUserEvents(this, MainSessionEventAction.create(callbacks));
            tab.bindResetEvents(this, MainAccountEventAction.create(callbacks));
            tab.bindShareRequests(this, MainSharedStreamAction.create(callbacks));
            tab.bindVisibilityEvents(this, MainBooleanAction.create(callbacks));
            tab.bindBadgeEvents(this, MainPairCallbackAction.create(callbacks));
        }
        if (fragment instanceof ProfileFragment) {
            ((ProfileFragment) fragment).bindUntilDestroy(this, MainVoidAction.create(callbacks));
        }
    }

    /** tells the tab fragments, once the new one has its view, which one shows */
    void onSubscriptionEvent(int position, int previous, int menuItemId, Long delay) {
        // A newer selection made during the delay turns this into a no-op: switching 0 to 1 and
        // then to 2 within 100 ms skips the step for 1 and runs only the one for 2.
        if (position != selectedTab) {
            return;
        }
        // previous is -1 for the first tab shown, so there is no old fragment to hide.
        Fragment old = previous >= 0 ? getSupportFragmentManager().findFragmentByTag(tabTag(previous)) : null;
        // The old fragment is hidden only when it is not also the fragment now shown.
        if (null != old && old != getTabFragment(position)) {
            old.setUserVisibleHint(false);
        }
        Fragment current = getTabFragment(position);
        if (null != current) {
            current.setUserVisibleHint(true);
        }
        // Showing a tab clears its badge.
        bottomNavigation.getBadgeProvider().remove(menuItemId);
        // the first time the discover tab shows, the streams tutorial shows over it
        if (menuItemId == R.id.feather_tab_discover && !getSettings().setTabDiscoverEnabled(true)) {
            new TutorialFragment().show(getSupportFragmentManager(), TutorialFragment.TAG);
        }
    }

    @Nullable
    private Fragment getTabFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag(tabTag(position));
    }

    private static String tabTag(int position) {
        // Tags are per position, so 'tab-2' is the discover tab's fragment and can be found again
        // after recreation.
        return "tab-" + position;
    }

    void onBottomScroll(boolean expanded, boolean animate) {
        // When the bottom bar expands, the menu button shows; when it collapses, the menu closes
        // before its button hides, so no open menu is left without a button.
        if (expanded) {
            fabMenu.showMenuButton(animate);
        } else {
            fabMenu.close(animate);
            fabMenu.hideMenuButton(animate);
        }
    }

    // --- floating menu: camera or gallery to the editor

    void onFabMenuToggled(boolean opening) {
        // Opening shows the overlay at once and fades it in over the platform's short animation
        // time.
        if (opening) {
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().alpha(1).setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
        } else {
            int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
            overlay.animate().alpha(0).setDuration(duration).start();
            // While fading out the overlay stays visible; onLongResult hides it after the same
            // duration.
            Observable.timer(duration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(MainLongAction.create(this), ErrorLogAction.getInstance());
        }
    }

    /** the close animation of the menu has ended */
    void onLongResult(Long value) {
        // If the menu was reopened during the fade, the overlay is kept.
        if (!fabMenu.isOpened()) {
            overlay.setVisibility(View.GONE);
        }
    }

    /** a touch on the overlay closes the menu and goes no further */
    boolean handleTouch(View view, MotionEvent event) {
        // Only a down event closes the menu; returning true consumes every touch so nothing
        // beneath the overlay receives it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && fabMenu.isOpened()) {
            fabMenu.close(true);
        }
        return true;
    }

    void openCamera() {
        // Closed without animation because another screen opens next.
        fabMenu.close(false);
        // Kept in the field so onActivityResult can read the photo the camera writes to this file.
        cameraFile = ImageFileUtils.getSafeImageFile(this, Bitmap.CompressFormat.JPEG, true);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void openGallery() {
        fabMenu.close(false);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type, limited to content that can be opened, offered through a chooser.
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.feather_main_pick_photo)), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are consumed here whatever the result; a cancelled result or a missing source
        // opens nothing.
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                // Camera results use cameraFile and gallery results use the returned intent's
                // data; either may be null, which skips the editor.
                Uri source = requestCode == REQUEST_CAMERA
                        ? (null != cameraFile ? Uri.fromFile(cameraFile) : null)
                        : (null != data ? data.getData() : null);
                if (null != source) {
                    // The source type tells the editor whether the photo came from the camera or
                    // the gallery.
                    onEvent(new EditorRequest.Builder(source, this)
                            .setSourceType(requestCode == REQUEST_CAMERA ? AdobeImageIntent.SourceType.Camera : AdobeImageIntent.SourceType.Gallery)
                            .build());
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // --- ToolbarActivity

    @Override
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /** the bottom tabs collapse by themselves; there is no toolbar scroll listener here */
    @Override
    public ToolbarScrollListener getBottomBar() {
        return null;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Takes the events of one tab's fragment to this activity: shared streams open a stream
     * screen, dialog events show a snackbar, profile events dismiss it, visibility events show or
     * hide the bottom tabs, badge events mark the tab, and the profile's "select a photo" opens
     * the gallery.
     */
    final class MainActivityCallbacks {
        /**
         * Fixed at bind time; the tab's index into TABS.
         */
        final int position;

        MainActivityCallbacks(int position) {
            this.position = position;
        }

        void onSharedStreamRequest(StreamsUtils.SharedStreamRequest request) {
            openSharedStream(request);
        }

        void onDialogEvent(DialogEvent event) {
            // Snackbars show only for the tab on screen; events from a hidden tab are dropped.
            if (position == selectedTab) {
                onShowSnackbar(event);
            }
        }

        void onProfileRequestEvent(ProfileRequestEvent event) {
            onDismissSnackbar(event);
        }

        void onBooleanEvent(Boolean visible) {
            // Shows or hides the bottom tabs, animated.
            bottomNavigation.setExpanded(visible, true);
        }

        void onSecondBooleanEvent(Boolean busy) {
            setProgressVisible(busy);
        }

        void onThirdBooleanEvent(Boolean expanded) {
            setAppBarExpanded(expanded, true);
        }

        void onPairEvent(Pair pair) {
            int itemId = TABS[position].menuItemId;
            // The badge shows only when the pair's second value is TRUE and the tab is not on
            // screen; false, null, or an event from the shown tab clears it.
            if (Boolean.TRUE.equals(pair.second) && position != selectedTab) {
                bottomNavigation.getBadgeProvider().show(itemId);
            } else {
                bottomNavigation.getBadgeProvider().remove(itemId);
            }
        }

        void onVoidEvent(Void event) {
            openGallery();
        }

        void onVoidCallback(Void event) {
            // Runs the service setup again through refresh, which skips when the service is
            // missing or not set up.
            refresh();
        }
    }
}
