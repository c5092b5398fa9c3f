/*
 * Shows a browsable catalogue of apps, filtered by category or by a typed search. onCreate builds
 * the toolbar, the app list and the search field, shows a progress view, and asks the shared
 * AppLibraryJSONManager to load the catalogue. When loading succeeds, the listener fills the
 * category spinner. Each selection goes through selectCategory, which builds an AppListAdapter and
 * hands it to showAppList. Search mode has no flag of its own: it is read from the spinner's
 * visibility. The back key leaves search first, then returns the spinner to position 0, and only
 * then finishes. The listener is detached in onPause and reattached in onResume, and any pending
 * download is cancelled in onDestroy.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;
import com.adobe.creativesdk.foundation.applibrary.R;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.internal.utils.logging.Logger;

import java.util.ArrayList;

public class AppLibraryActivity extends AppCompatActivity {
    static final String TAG = AppLibraryActivity.class.getSimpleName();

    // in dp... 2 columns will be shown at this number of dp or greater.
    private static int GRID_MIN_WIDTH_DP = 820;

    /**
     * Kept in a field so that onResume can register the same listener object again after onPause
     * clears it. On error the dialog's OK button routes through onBackPressed.
     */
    private AppLibraryJSONManager.JsonLoadListener jsonListener = new AppLibraryJSONManager.JsonLoadListener()
    {
        @Override
        public void onError() {
            hideProgress();
            showErrorDialog();
        }

        @Override
        public void onLoaded() {
            hideProgress();
            // This runs on every successful load, so a new CategorySpinnerAdapter replaces any
            // earlier one.
            initCategorySpinner();
        }
    };

    private RecyclerView appsList;
    private Toolbar toolbar;
    private View appBar;
    private TextView noAppsMessageText;
    Spinner categorySpinner;
    EditText searchEditText;
    TabLayout subCategoryTabs;
    AppLibraryJSONManager jsonManager;

    // the menu used by this activity... since the menu inflation
    // event are only received at creation, we need to save it
    private Menu menu;
    private CategorySpinnerAdapter categoryAdapter;


    @Override
    protected void attachBaseContext(Context newBase) {
        try
        {
            // Wraps the base context with Calligraphy so its font settings apply to this activity;
            // any exception from wrapping is printed instead of propagated.
            super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private boolean isSearchMode() {
        // Search mode is derived from the spinner being GONE, so enterSearchMode and
        // exitSearchMode must keep spinner and search field visibility in step for this test to
        // hold.
        return categorySpinner.getVisibility() == View.GONE;
    }

    private void enterSearchMode() {
        categorySpinner.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        KeyboardUtils.requestFocusAndShowKeyboard(this, searchEditText);

        // set close icon
        if (menu != null) {
            // The menu is null until onCreateOptionsMenu has run, for example when search is
            // restored in onRestoreInstanceState. In that case onCreateOptionsMenu sets the close
            // icon itself.
            menu.findItem(R.id.adobe_csdk_action_search).setIcon(R.drawable.ic_close_black_24dp);
        }

        searchEditText.requestFocus();

        // hide category tabs
        subCategoryTabs.setVisibility(View.GONE);
    }

    private void exitSearchMode() {
        categorySpinner.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(this, searchEditText);

        // reset search icon
        menu.findItem(R.id.adobe_csdk_action_search).setIcon(R.drawable.ic_search_black_24dp);

        // reselect current category
        selectCategory(categorySpinner.getSelectedItemPosition());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_library);

        toolbar = (Toolbar) findViewById(R.id.adobe_csdk_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        subCategoryTabs = (TabLayout) findViewById(R.id.adobe_csdk_sub_category_tabs);
        categorySpinner = (Spinner) toolbar.findViewById(R.id.adobe_csdk_category_spinner);

        appBar  = findViewById(R.id.adobe_csdk_appbar);
        initAppList();
        noAppsMessageText = (TextView) findViewById(R.id.adobe_csdk_no_apps_message_text);

        initSearchField();

        // show the shadow view before lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View shadow = findViewById(R.id.adobe_csdk_shadow);

            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        // start json downloading the manager is a singleton.
        showProgress();

        jsonManager = AppLibraryJSONManager.getInstance();

        // force download if the activity is cold starting.
        boolean forceJsonReload = savedInstanceState == null;
        jsonManager.loadJson(this, jsonListener, forceJsonReload);
    }

    private void initSearchField() {
        searchEditText = (EditText) findViewById(R.id.adobe_csdk_search_app_list);

        // search field on the action bar
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the search, and returning true consumes the key so the field does not
                // handle it too.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch();

                    return true;
                }

                return false;
            }
        });
    }

    private void initAppList() {
        appsList = (RecyclerView) findViewById(R.id.adobe_csdk_apps_list);
        appsList.setHasFixedSize(true);

        // convert display metrics to dp
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: 1600 px at density 2.0 gives 800 dp, below 820, so a single-column
        // LinearLayoutManager is used. 1800 px at 2.0 gives 900 dp, which selects the two-column
        // grid.
        float widthDp = metrics.widthPixels / metrics.density;

        Logger.log(Level.DEBUG, TAG, "width dp " + widthDp);

        if (widthDp >= GRID_MIN_WIDTH_DP) {
            appsList.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            appsList.setLayoutManager(new LinearLayoutManager(this));
        }

        appsList.setItemAnimator(new DefaultItemAnimator());
        appsList.setItemViewCacheSize(20);

        // Reports which layout was chosen, derived from the layout manager just set.
        final AnalyticsEvent performanceEvent = new AnalyticsEvent("app.open");
        performanceEvent.setLayoutType(appsList.getLayoutManager() instanceof GridLayoutManager ? "grid" : "list");
        performanceEvent.send();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Icon downloads are stopped whenever the activity is no longer visible.
        AppIconDownloadManager.getInstance().stopDownloads();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // prevent unneeded callbacks being received
        if (jsonManager != null) {
            // The manager skips cancelling when the JSON is loaded and the task has finished, so a
            // completed result stays available for the next activity instance.
            jsonManager.cancelDownload();
        }
    }


    final void performSearch(){
        Logger.log(Level.DEBUG, TAG, "Search " + searchEditText.getText());
        String query = searchEditText.getText().toString();
        KeyboardUtils.hideKeyboard(this, searchEditText);
        // Returns indices into the apps array for apps where any whitespace-separated word
        // appears, case-insensitively, in name, developer_name or description. For example, "photo
        // tool" matches an app whose description contains "Tool". The adapter receives these
        // indices plus the full array.
        ArrayList<Integer> matches = jsonManager.searchApps(query);
        AppListAdapter searchList = new AppListAdapter(matches, this, jsonManager.getApps());
        showAppList(searchList);
    }

    final void showErrorDialog() {
        // Pressing OK calls onBackPressed, which may leave search mode or reset the spinner
        // instead of closing the activity, depending on the current state.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.IDS_APPLIBRARY_ERROR))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void selectCategory(int position) {
        AppListAdapter categoryAppList;
        // user selected all apps
        if (position == 0){
            categoryAppList = new AppListAdapter(this, jsonManager.getApps(), null);
            hideSubCategoryTabs(null);
        } else {
            // grab the category name
            String categoryName = (String) categoryAdapter.getItem(position);
            // if the category has sub cats show a list
            ArrayList<String> subCategories = jsonManager.getSubCategories(categoryName);
            Logger.log(Level.DEBUG, TAG, "main cat selected : "+ categoryName + " subcats : " +subCategories.size());
            categoryAppList = new AppListAdapter(this, jsonManager.getApps(), subCategories);
            // The list argument is ignored here, so the tabs are always hidden.
            hideSubCategoryTabs(subCategories);

            final AnalyticsEvent searchEvent = new AnalyticsEvent("app.search");
            searchEvent.setCategory(categoryName);
            searchEvent.send();
        }

        showAppList(categoryAppList);
    }

    private void hideSubCategoryTabs(ArrayList<String> subCategories) {
        subCategoryTabs.setVisibility(View.GONE);
    }

    final void initCategorySpinner() {
        // setup adapter with category names
        categoryAdapter = new CategorySpinnerAdapter(this, jsonManager);
        categorySpinner.setAdapter(categoryAdapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    private void showProgress() {
        View progress = findViewById(R.id.adobe_csdk_progress);
        progress.setVisibility(View.VISIBLE);
        appsList.setVisibility(View.GONE);
        appBar.setVisibility(View.GONE);
    }

    final void hideProgress() {
        findViewById(R.id.adobe_csdk_progress).setVisibility(View.GONE);
        appsList.setVisibility(View.VISIBLE);
        appBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // if user is in search, show normal view.
        if (isSearchMode()) {
            exitSearchMode();
            // if user is looking at subcat, show main cats
        } else {
            if (categorySpinner.getSelectedItemPosition() > 0) {
                categorySpinner.setSelection(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("CatSpinnerSelection", categorySpinner.getSelectedItemPosition());
        // restores search mode.
        if (isSearchMode()) {
            // The key is present only in search mode, even when the text is empty.
            // onRestoreInstanceState uses that presence, not the value, to re-enter search.
            savedInstanceState.putString("InSearchMode", searchEditText.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int selection = savedInstanceState.getInt("CatSpinnerSelection");

        // The spinner has items only once initCategorySpinner has run after a load. Before that,
        // the saved position is not applied.
        if (categorySpinner.getCount() > 0) {
            categorySpinner.setSelection(selection);
        }

        if (savedInstanceState.containsKey("InSearchMode")) {
            searchEditText.setText(savedInstanceState.getString("InSearchMode"));
            // Enters search mode before searching so that the views match the restored query, then
            // reruns the search to rebuild the result list.
            enterSearchMode();
            performSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // prevent extra callbacks
        jsonManager.setListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // receive the load result again
        if (jsonManager != null) {
            // Reattaches the same listener so later callbacks from the current download reach this
            // activity.
            jsonManager.setListener(jsonListener);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_app_library, menu);
        // Kept because enterSearchMode and exitSearchMode change the search item's icon outside of
        // menu creation.
        this.menu = menu;
        // Re-inflating the menu would reset the icon, so search mode shown before inflation gets
        // the close icon here.
        if (isSearchMode()) {
            this.menu.findItem(R.id.adobe_csdk_action_search).setIcon(R.drawable.ic_close_black_24dp);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.adobe_csdk_action_search) {
            if (!isSearchMode()) {
                enterSearchMode();
            } else {
                // clear search text
                searchEditText.setText("");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void showAppList(AppListAdapter categoryAppList) {
        // Tells the adapter whether the grid layout manager is in use, matching the width check in
        // initAppList.
        categoryAppList.setGridLayout(appsList.getLayoutManager() instanceof GridLayoutManager);

        appsList.setAdapter(categoryAppList);
        // An empty adapter, such as a search with no matches, shows the no-apps message in place
        // of the list.
        if (categoryAppList.getItemCount() > 0 ) {
            noAppsMessageText.setVisibility(View.GONE);
            appsList.setVisibility(View.VISIBLE);
        } else {
            appsList.setVisibility(View.GONE);
            noAppsMessageText.setVisibility(View.VISIBLE);
        }
    }
}
