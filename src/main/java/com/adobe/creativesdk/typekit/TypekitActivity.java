/*
 * Runs the font browser screen. It has a toolbar with search and sample-text bars, tabs backed by
 * a ViewPager, and a filters fragment that can sit over a translucent pane. Pick mode starts when
 * the launching intent has action adobe.intent.action.GET_CONTENT: only the all-fonts tab exists,
 * and choosing a family hands the font's identifiers back as the activity result. User input goes
 * into the shared FontFamilyFilter.instance, and AdobeTypekitManager.updateFamilies() is asked to
 * refresh. Family selections arrive as CallbackHolder events on the default EventBus, and network
 * state arrives as messages on a main-looper handler. Each registration is paired by lifecycle:
 * EventBus in onCreate and onDestroy, the manager observer and network listener in onPostResume
 * and onStop.
 */
package com.adobe.creativesdk.typekit;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthLoginParams;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.Observable;
import java.util.Observer;

public class TypekitActivity extends AppCompatActivity implements Observer {
    private static final String TAG = TypekitActivity.class.getSimpleName();

    private TextView titleView;
    private View searchTextBar;
    private EditText searchTextField;
    private ImageView searchTextCancelButton;

    private View sampleTextBar;
    private EditText sampleTextField;
    private ImageView sampleTextCancelButton;

    private Menu optionsMenu;

    /**
     * Built on the main looper, so connectivity messages are handled on the UI thread, where view
     * visibility may be changed.
     */
    Handler handler = new ConnectivityHandler(Looper.getMainLooper(), this);

    /**
     * Set in onRestoreInstanceState and read by onCreateOptionsMenu, which may run later, so the
     * Typekit menu group stays hidden while a restored search or sample bar is open; null on a
     * fresh start.
     */
    private Bundle savedState = null;

    /**
     * Created on first use by showFiltersFragment, or found again by the tag "filters_frag" after
     * recreation, and then reused for every later show and hide.
     */
    private Fragment filtersFragment;

    /**
     * Made visible behind the filters fragment; the click listener set in onCreate closes the
     * filters when the pane is tapped.
     */
    private View alphaPane;

    private Toolbar toolbar;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * First child of the TabLayout, whose own children are the tab views; it is used to reach a
     * tab's TextView and to toggle the second tab's enabled state.
     */
    private ViewGroup tabStrip;

    private View noInternetMessage;

    /**
     * Decided once in onCreate from the launching intent. It controls whether the synced tab
     * exists and whether picking a family returns a result or opens a details screen.
     */
    private boolean pickMode;

    private FragmentManager fragmentManager = this.getSupportFragmentManager();

    private NetworkConnectivityListener networkListener;

    private AdobeAuthManager authManager = AdobeAuthManager.sharedAuthManager();
    private AdobeAuthSessionHelper authSessionHelper;

    /**
     * On login the Typekit manager is initialised, and the screen closes if the manager still
     * reports the user as unauthenticated. For a continuable event carrying an age-verification,
     * updated-terms or email-verification code, a request built from this activity and that code
     * is passed on. On logout or a failed login the manager is deinitialised before anything else.
     */
    private AdobeAuthSessionHelper.StatusCallback authStatusListener = new AdobeAuthSessionHelper.StatusCallback() {
        @Override
        public void call(AdobeAuthSessionHelper.AdobeAuthStatus status, AdobeAuthException error) {

            AdobeLogger.log(Level.DEBUG, TAG, "auth status " + status + " " + ((error != null) ? error.getErrorCode() : ""));
            if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedIn == status) {
                AdobeLogger.log(Level.DEBUG, TAG, "User logged in.");
                try {
                    AdobeTypekitManager.getInstance().init(TypekitActivity.this);
                } catch (UserNotAuthenticatedException e) {
                    AdobeLogger.log(Level.ERROR, TAG, "Critical Error : auth exception after login", e);
                    finish();
                }
            // handle the continuation flow of authentication
            } else if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthContinuableEvent == status
                    && error != null) {
                AdobeAuthErrorCode errorCode = error.getErrorCode();
                if (errorCode == AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION
                        || errorCode == AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_UPDATED_TOU
                        || errorCode == AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION) {
                    AdobeAuthLoginParams authRequest = new AdobeAuthLoginParams.Builder()
                            .withActivity(TypekitActivity.this)
                            .withErrorCode(errorCode)
                            .build();
                    AdobeAuthManager.sharedAuthManager().login(authRequest);
                }
            } else if (AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoggedOut == status || AdobeAuthSessionHelper.AdobeAuthStatus.AdobeAuthLoginAttemptFailed == status) {
                AdobeLogger.log(Level.DEBUG, TAG, "user logout : deinit");
                AdobeTypekitManager.getInstance().deinit();
                // A cancel by the user closes the screen, and the return skips building the new
                // request below.
                if(error != null && error.getErrorCode() == AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED) {
                    AdobeLogger.log(Level.DEBUG, TAG, "finish due to auth cancel");
                    finish();
                    return;
                }
                // Any other logout or failed login builds a fresh request with code 2002 for this
                // activity and passes it to authManager.
                authManager.login(new AdobeAuthLoginParams.Builder()
                        .withActivity(TypekitActivity.this)
                        .withRequestCode(2002)
                        .build());
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through a.a.a.a.b.a first, so every resource and asset lookup of
        // this activity goes through the returned context.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Static nested class that holds the activity only through a weak reference, so a queued
     * message does not keep a destroyed activity reachable. Only messages whose what equals 171,
     * the code registered in onPostResume, are handled. The state comes from arg1: CONNECTED hides
     * the banner, NOT_CONNECTED shows it, and other states or a cleared reference are ignored.
     */
    static class ConnectivityHandler extends Handler {
        private final WeakReference<TypekitActivity> activityRef;

        public ConnectivityHandler(Looper looper, TypekitActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 171 && activityRef.get() != null) {
                NetworkConnectivityListener.State netState = NetworkConnectivityListener.State.fromValue(msg.arg1);
                AdobeLogger.log(Level.DEBUG, TAG, "net state " + netState);

                if (netState == NetworkConnectivityListener.State.CONNECTED) {
                    activityRef.get().setNoInternetVisible(false);
                } else if (netState == NetworkConnectivityListener.State.NOT_CONNECTED) {
                    activityRef.get().setNoInternetVisible(true);
                }
            }
        }
    }

    /**
     * Applies the typeface to every TextView directly under the tab view at tabIndex. An index at
     * or beyond the child count returns early. In pick mode only one tab exists, so calls with
     * index 1 do nothing; negative indexes are skipped as well.
     */
    private void setTabTypeface(int tabIndex, Typeface bolded) {
        if (tabStrip.getChildCount() <= tabIndex) {
            return;
        }

        if (tabIndex > -1) {
            ViewGroup vgTab = (ViewGroup) tabStrip.getChildAt(tabIndex);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(bolded);
                }
            }
        }
    }

    /**
     * A null intent counts as browse mode, not pick mode.
     */
    private boolean isGetContentIntent(@Nullable Intent data) {
        if(data == null) {
            return false;
        }
        return "adobe.intent.action.GET_CONTENT".equals(data.getAction());
    }

    /**
     * Toggles the whole group_typekit group at once. Before onCreateOptionsMenu has run, the menu
     * is null and the menu is left untouched, which is why onCreateOptionsMenu works out the
     * group's visibility again itself.
     */
    private void setTypekitMenuVisible(boolean visible) {
        if (optionsMenu != null) {
            optionsMenu.setGroupVisible(ResourceIds.Id.group_typekit, visible);
        } else {
            AdobeLogger.log(Level.ERROR, TAG, "menu NULL");
        }
    }

    private boolean isFiltersFragmentAdded() {
        return filtersFragment != null && filtersFragment.isAdded();
    }

    /**
     * Must run after setContentView. The sample and search bars live inside the toolbar, so they
     * are wired only once the toolbar has been found.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(ResourceIds.Id.toolbar);
        titleView = (TextView) toolbar.findViewById(ResourceIds.Id.title);
        toolbar.setNavigationIcon(ResourceIds.DrawableIds.ic_arrow_back_black_24dp);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleView.setText(ResourceIds.StringIds.typekit);

        setupSampleTextBar();

        setupSearchBar();
    }

    /**
     * The icon opens TypekitSampleTextPicker under request 238, and its result is applied in
     * onActivityResult. The cancel button is visible only while the field holds text. The text
     * reaches FontFamilyFilter only on the Done action or when cleared, not on each keystroke.
     */
    private void setupSampleTextBar() {
        sampleTextBar = toolbar.findViewById(ResourceIds.Id.sampleTextBar);
        ImageView sampleTextIcon = (ImageView) toolbar.findViewById(ResourceIds.Id.sampleTextIcon);
        sampleTextField = (EditText) toolbar.findViewById(ResourceIds.Id.sampleText);
        sampleTextCancelButton = (ImageView) toolbar.findViewById(ResourceIds.Id.sampleTextCancel);

        sampleTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sampleTextPicker = new Intent(TypekitActivity.this, TypekitSampleTextPicker.class);
                startActivityForResult(sampleTextPicker, 238);
            }
        });

        sampleTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //No code needed
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //No code needed
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    sampleTextCancelButton.setVisibility(View.VISIBLE);
                } else {
                    sampleTextCancelButton.setVisibility(View.GONE);
                }
            }
        });

        sampleTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    FontFamilyFilter.instance.setSampleText(sampleTextField.getText().toString());
                }
                // Returning false lets the default handling of the Done action run too.
                return false;
            }
        });

        sampleTextCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sampleTextField.setText("");
                // The field and the shared filter are both cleared, so the two stay in step.
                FontFamilyFilter.instance.setSampleText("");
            }
        });
    }

    /**
     * Uses the same pattern as the sample bar: the query is applied only on the Done action or
     * when the cancel button clears the field. Clearing reruns the search with an empty string.
     */
    private void setupSearchBar() {
        searchTextBar = toolbar.findViewById(ResourceIds.Id.searchTextBar);
        searchTextField = (EditText) toolbar.findViewById(ResourceIds.Id.searchText);
        searchTextCancelButton = (ImageView) toolbar.findViewById(ResourceIds.Id.searchTextCancel);

        searchTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                //No code needed
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //No code needed
            }

            @Override
            public void afterTextChanged(Editable text) {
                if (text.length() > 0) {
                    searchTextCancelButton.setVisibility(View.VISIBLE);
                } else {
                    searchTextCancelButton.setVisibility(View.GONE);
                }
            }
        });

        searchTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    performSearch();
                }
                return false;
            }
        });

        searchTextCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchTextField.setText("");
                performSearch();
            }
        });
    }

    /**
     * The query is written to the shared FontFamilyFilter.instance before updateFamilies is
     * called.
     */
    private void performSearch() {
        String searchQuery = searchTextField.getText().toString();
        AdobeLogger.log(Level.DEBUG, TAG, "search quey " + searchQuery);
        FontFamilyFilter.instance.searchQuery = searchQuery;
        AdobeTypekitManager.getInstance().updateFamilies();
    }

    /**
     * Drawable.setTint and setTintList need API 21, hence the version check. With active filters
     * the icon takes active_control_color; otherwise the tint is removed. If the menu does not
     * exist yet nothing happens, and onCreateOptionsMenu, onPostResume and hideFiltersFragment
     * call this again.
     */
    private void updateFilterIconTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(ResourceIds.Id.action_filter);
            if (item != null) {
                if (FontFamilyFilter.instance.hasActiveFilters()) {
                    item.getIcon().setTint(getResources().getColor(ResourceIds.ColorRes.active_control_color));
                } else {
                    item.getIcon().setTintList(null);
                }
            }
        }
    }

    /**
     * Drives both the back key and the home button: while either bar is open, they close the bar
     * instead of leaving the screen.
     */
    private boolean isSearchOrSampleBarVisible() {
        return (sampleTextBar.getVisibility() == View.VISIBLE || searchTextBar.getVisibility() == View.VISIBLE);
    }

    private void showSearchBar() {
        // The menu group is hidden while a bar is open, so its actions cannot open a second bar on
        // top.
        setTypekitMenuVisible(false);
        // The title stays visible only when the show_title resource is true.
        if (!getResources().getBoolean(ResourceIds.BoolRes.show_title)) {
            titleView.setVisibility(View.GONE);
        }
        searchTextBar.setVisibility(View.VISIBLE);
    }

    private void showSampleTextBar() {
        setTypekitMenuVisible(false);
        if (!getResources().getBoolean(ResourceIds.BoolRes.show_title)) {
            titleView.setVisibility(View.GONE);
        }
        sampleTextBar.setVisibility(View.VISIBLE);
    }

    /**
     * The keyboard is dismissed only for a bar that was actually visible. The title and the menu
     * group are always restored, even when neither bar was open.
     */
    private void hideSearchAndSampleBars() {
        if (sampleTextBar.getVisibility() == View.VISIBLE) {
            sampleTextBar.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(this, sampleTextField);
        }

        if (searchTextBar.getVisibility() == View.VISIBLE) {
            searchTextBar.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(this, searchTextField);
        }

        titleView.setVisibility(View.VISIBLE);
        setTypekitMenuVisible(true);
    }

    /**
     * replace rather than add, so repeated calls leave exactly one filters fragment in the
     * container.
     */
    protected void showFiltersFragment() {
        if (filtersFragment == null) {
            filtersFragment = new TypekitFilterFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.Id.filters_fragment_container,
                        filtersFragment, "filters_frag").commit();

        if (!pickMode) {
            tabStrip.getChildAt(1).setEnabled(false);
        }

        alphaPane.setVisibility(View.VISIBLE);
        setTypekitMenuVisible(false);
    }

    /**
     * @param showing whether to show or collapse the no internet warning
     */
    void setNoInternetVisible(boolean showing) {
        // Looked up on first use and then cached.
        if (noInternetMessage == null) {
            noInternetMessage = findViewById(ResourceIds.Id.no_internet_message);
        }
        noInternetMessage.setVisibility(showing ? View.VISIBLE : View.GONE);
        // When the connection returns, the family list is refreshed. Any exception is caught so a
        // failed refresh cannot escape the handler callback.
        if (!showing) {
            try {
                AdobeTypekitManager.getInstance().updateFamilies();
            }catch (Exception e) {
                AdobeLogger.log(Level.WARN, TAG, e.toString());
            }
        }
    }

    /**
     * With no fragment created yet, only the tab, pane and menu state are reset; onCreate relies
     * on this to start with the pane hidden. The icon tint is updated at the end because filters
     * may have changed while the fragment was open.
     */
    protected void hideFiltersFragment() {
        if (filtersFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(filtersFragment)
                    .commit();
        }

        if (!pickMode) {
            tabStrip.getChildAt(1).setEnabled(true);
        }

        alphaPane.setVisibility(View.INVISIBLE);
        setTypekitMenuVisible(true);
        updateFilterIconTint();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Every result is also passed to authSessionHelper before the request codes handled here
        // are checked.
        super.onActivityResult(requestCode, resultCode, data);
        authSessionHelper.onActivityResult(requestCode, resultCode, data);

        // Request 238 is the sample-text picker. On RESULT_OK the picked text fills the field, and
        // the filter reads it back from the field so both hold the same string.
        if (requestCode == 238) {
            if (resultCode == RESULT_OK) {
                sampleTextField.setText(data.getStringExtra("SAMPLE_TEXT"));
                FontFamilyFilter.instance.setSampleText(sampleTextField.getText().toString());
            }
        }else if(requestCode == 204) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bar; only with both bars hidden does it leave the activity.
        if (isSearchOrSampleBarVisible()) {
            hideSearchAndSampleBars();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_typekit);
        EventBus.getDefault().register(this);

        // Must be known before the tabs are built below.
        pickMode = isGetContentIntent(this.getIntent());

        alphaPane = findViewById(ResourceIds.Id.alpha_pane);
        alphaPane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFiltersFragment();
            }
        });

        tabLayout = (TabLayout) findViewById(ResourceIds.Id.font_tabs);
        viewPager = (ViewPager) findViewById(ResourceIds.Id.viewPager);

        tabStrip = (ViewGroup)tabLayout.getChildAt(0);

        // The selected tab gets regularTypeface and the other tab gets boldTypeface; the tab
        // listener swaps them on each selection.
        final Typeface regularTypeface = uk.co.chrisjenx.calligraphy.TypefaceUtils.load(getAssets(), "fonts/AdobeClean-Regular.otf");
        final Typeface boldTypeface = uk.co.chrisjenx.calligraphy.TypefaceUtils.load(getAssets(), "fonts/AdobeClean-Light.otf");

        TabLayout.Tab allTab = tabLayout.newTab().setText(getString(ResourceIds.StringIds.tab_all_fonts));
        tabLayout.addTab(allTab);

        setTabTypeface(0, regularTypeface);

        // The synced tab is added only outside pick mode. In pick mode the tab row is hidden
        // entirely, leaving a single page.
        if (!pickMode) {
            TabLayout.Tab syncedTab = tabLayout.newTab().setText(getString(ResourceIds.StringIds.tab_synced_fonts));
            tabLayout.addTab(syncedTab);

            setTabTypeface(1, boldTypeface);
        }else {
            tabLayout.setVisibility(View.GONE);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                //Don't care
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    setTabTypeface(0, regularTypeface);
                    setTabTypeface(1, boldTypeface);
                }else if (tab.getPosition() == 1) {
                    setTabTypeface(0, boldTypeface);
                    setTabTypeface(1, regularTypeface);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                //Don't care
            }
        });

        // The adapter's page count reads the tab count, so it must be set after the tabs are
        // added. The result is 2 pages in browse mode and 1 in pick mode.
        viewPager.setAdapter(new TypekitPagerAdapter(this.getSupportFragmentManager()));
        // One page kept alive on each side; with at most two pages, both stay created.
        viewPager.setOffscreenPageLimit(1);

        // Keeps the tab highlight in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TypekitPageChangeListener(tabLayout));

        setupToolbar();

        // Before Lollipop the separate shadow view is made visible; newer versions leave it as the
        // layout sets it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View shadow = findViewById(ResourceIds.Id.shadow);
            if(shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        // Called with no fragment and no menu yet. This hides the pane and enables the second tab,
        // while the menu calls only skip.
        hideFiltersFragment();

        // Created last, after the views, and fed the saved state. onStart, onResume,
        // onActivityResult and onDestroy all use it afterwards.
        authSessionHelper = new AdobeAuthSessionHelper(authStatusListener);
        authSessionHelper.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the group and the filter icon can be changed later outside this callback.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceIds.MenuIds.menu_typekit, menu);

        // The group is hidden when the synced page is showing, when a search or sample bar is
        // being restored, or when the filters fragment is present. For example, after a rotation
        // with search open, savedState holds search_mode true, so the recreated menu stays hidden.
        if (viewPager.getCurrentItem() == 1||
                (savedState != null && (savedState.getBoolean("search_mode")
                || savedState.getBoolean("sample_txt_mode"))) || isFiltersFragmentAdded()) {
            setTypekitMenuVisible(false);
        }

        updateFilterIconTint();

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The EventBus unregister pairs with the register in onCreate.
        authSessionHelper.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called through EventBus when a CallbackHolder is posted. Outside pick mode it opens the info
     * screen for the family name. In pick mode, a family with exactly one member returns that
     * member's identifiers once its font info is loaded, and closes. A family with, say, three
     * members opens the info screen with pickMode set under request 204, and its result is
     * forwarded in onActivityResult.
     */
    public void onEvent(@NonNull final CallbackHolder cb) {
        Intent intent = new Intent(this, TypekitFontInfoActivity.class);
        intent.putExtra("fontID", cb.payload.name);
        if(pickMode) {
            if(cb.payload.getFamilyMembers().size()==1){
                final Font member = cb.payload.getFamilyMembers().get(0);
                // answers once the font's info is loaded, as Font.fetchFont does
                member.downloadFont(new Font.FontLoadCallback<Void, String>() {
                    @Override
                    public void onSuccess(Font font, Void result) {
                        final Intent data = new Intent();
                        data.putExtra("fontID", member.fontId);
                        data.putExtra("fontFamilyID", member.familyId);
                        data.putExtra("fontDisplayName", member.getDisplayName());
                        data.putExtra("fontPostscriptName", member.getPostscriptName());
                        data.putExtra("fontVariation", member.getVariation());
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Font font, String error) {
                        AdobeLogger.log(Level.ERROR, TAG, "font info of " + font.fontId + " : " + error);
                    }
                });
            }else{
                intent.putExtra("pickMode", true);
                startActivityForResult(intent, 204);
            }
        }else {
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        if (item.getItemId() == ResourceIds.Id.action_sort) {
            // TypekitSortDialog is shown through android.app.FragmentTransaction, so the framework
            // fragment manager is used here rather than the support one.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            TypekitSortDialog dialog = new TypekitSortDialog();
            dialog.setCancelable(true);
            dialog.setShowsDialog(true);
            dialog.show(ft, getString(ResourceIds.StringIds.action_sort));
        } else if (item.getItemId() == ResourceIds.Id.action_sample) {
            showSampleTextBar();
        } else if (item.getItemId() == ResourceIds.Id.action_filter) {
            // The filters_as_fragment resource chooses between the in-screen fragment and the
            // separate TypekitFilterActivity started under request 255.
            if (getResources().getBoolean(ResourceIds.BoolRes.filters_as_fragment)) {
                showFiltersFragment();
            } else {
                Intent filterIntent = new Intent(this, TypekitFilterActivity.class);
                startActivityForResult(filterIntent, 255);
            }
        } else if (item.getItemId() == ResourceIds.Id.action_search) {
            showSearchBar();
        } else if (item.getItemId() == android.R.id.home) {
            // Home works through a cascade: close the filters, then close the bars, then return
            // from the synced page to the first page, and only then finish.
            if (isFiltersFragmentAdded()) {
                hideFiltersFragment();
            } else if (isSearchOrSampleBarVisible()) {
                hideSearchAndSampleBars();
                // Leaving the bars through home also resets every filter and refreshes the list,
                // whereas the back key only hides the bars.
                FontFamilyFilter.instance.reset();
                AdobeTypekitManager.getInstance().updateFamilies();
            } else if (viewPager.getCurrentItem() == 1) {
                hideSearchAndSampleBars();
                viewPager.setCurrentItem(0);
            } else {
                if(pickMode) {
                    // In pick mode the caller gets an explicit RESULT_CANCELED with no data.
                    setResult(RESULT_CANCELED, null);
                }
                finish();
            }
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        authSessionHelper.onPause();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdobeTypekitManager manager = AdobeTypekitManager.getInstance();

        // If the user is not authenticated, init throws and the observer is not added here.
        // onPostResume adds it anyway, and the auth listener runs init again after login.
        try {
            manager.init(this);
            manager.addObserver(this);
        } catch (UserNotAuthenticatedException e) {
            AdobeLogger.log(Level.ERROR, TAG, e.toString());
        }

        // Created here so it exists before onPostResume starts it.
        networkListener = new NetworkConnectivityListener();

        TypekitAnalyticsEvent.trackAppStart("typekit_font_browser");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Added on every resume and removed in onStop, so updates are received only while the
        // screen is visible.
        AdobeTypekitManager.getInstance().addObserver(this);

        networkListener.startListening(this);

        // Warns when the handler's class is anonymous, local or an inner member class that is not
        // static.
        Class handlerClass = handler.getClass();
        if ((handlerClass.isAnonymousClass() || handlerClass.isMemberClass() || handlerClass.isLocalClass()) &&
                (handlerClass.getModifiers() & Modifier.STATIC) == 0) {
            Log.w(TAG, "The following Handler class should be static or leaks might occur: " + handlerClass.getCanonicalName());
        }

        // Messages are tagged with 171, the same code ConnectivityHandler checks.
        networkListener.registerHandler(handler, 171);

        updateFilterIconTint();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Stored before super is called so that onCreateOptionsMenu can see it.
        savedState = savedInstanceState;

        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Only a flag is saved; the bar's text is restored from the shared
            // FontFamilyFilter.instance, not from the Bundle.
            if (savedInstanceState.getBoolean("search_mode")) {
                showSearchBar();
                searchTextField.setText(FontFamilyFilter.instance.searchQuery);
            } else if (savedInstanceState.getBoolean("sample_txt_mode")) {
                showSampleTextBar();
                sampleTextField.setText(FontFamilyFilter.instance.sampleText);
            }

            // The fragment is found by tag and hidden first. It is shown again only when
            // filters_as_fragment is true, so a restored fragment is removed in a configuration
            // that uses the separate filter activity.
            filtersFragment = getSupportFragmentManager().findFragmentByTag("filters_frag");
            if(filtersFragment != null) {
                hideFiltersFragment();
                if (getResources().getBoolean(ResourceIds.BoolRes.filters_as_fragment)) {
                    showFiltersFragment();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        authSessionHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // At most one flag is stored, and search wins if both bars are visible.
        if (searchTextBar.getVisibility() == View.VISIBLE) {
            //showSearchBar
            outState.putBoolean("search_mode", true);
        } else if (sampleTextBar.getVisibility() == View.VISIBLE) {
            //show Sample bar
            outState.putBoolean("sample_txt_mode", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        authSessionHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        authSessionHelper.onStop();

        // Undoes the observer, handler and listening set up in onPostResume.
        AdobeTypekitManager.getInstance().deleteObserver(this);
        networkListener.unregisterHandler(handler);
        networkListener.stopListening();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is cast to StateEvent, so any other object type throws ClassCastException.
        // The values are only logged; nothing on screen changes here.
        StateEvent event = (StateEvent) o;

        AdobeLogger.log(Level.DEBUG, TAG, "typekit event " + event.getValue());
        if (event.getValue() == 5) {
            AdobeLogger.log(Level.DEBUG, TAG, "font families downloaded.");
        } else if (event.getValue() == 7) {
            AdobeLogger.log(Level.ERROR, TAG, "Error in fetching family names list");
        } else if (event.getValue() == 10) {
            AdobeLogger.log(Level.WARN, TAG, "Font Cache cleared.");
        }
    }

    /**
     * The page count follows the tab count. Position 0 creates FontListFragment, position 1
     * creates SyncedFontsFragment, and any other position yields null.
     */
    private class TypekitPagerAdapter extends FragmentStatePagerAdapter {

        public TypekitPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment fragment = null;

            if (position == 0) {
                fragment = new FontListFragment();
            } else if (position == 1) {
                fragment = new SyncedFontsFragment();
            }

            return fragment;
        }
    }

    /**
     * super keeps the tab selection in step with the page. Then any page change closes the bars,
     * and the menu group is shown only on page 0. This runs only once the menu exists.
     */
    class TypekitPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
        public TypekitPageChangeListener(final TabLayout tabLayout) {
            super(tabLayout);
        }

        @Override
        public void onPageSelected(final int position) {
            super.onPageSelected(position);

            if (optionsMenu != null) {
                if (position == 1) {
                    hideSearchAndSampleBars();
                    setTypekitMenuVisible(false);
                    optionsMenu.setGroupVisible(ResourceIds.Id.group_typekit, false);
                } else if (position == 0) {
                    hideSearchAndSampleBars();
                    optionsMenu.setGroupVisible(ResourceIds.Id.group_typekit, true);
                }
            }
        }
    }
}
