/*
 * Shows a scrollable staggered grid of stock search results for a search word, and lets the user
 * refine, re-run or page through that search. onCreate wires the views and listeners, then takes
 * the SearchSession from SearchSessionHolder when recreated or makes a new one. performSearch
 * builds a StockSearchRequest from the StockManager filter map and starts it on that session. The
 * adapter reads assets straight from the session and binds each cell from a thumbnail cache or a
 * download, and scrolling near the end asks the session for the next page. Lifecycle calls are
 * forwarded to an auth helper, and a network observer, registered from onStart to onStop, switches
 * between the results and the offline views.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;
import com.adobe.creativesdk.foundation.auth.AdobeAuthLoginParams;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsSearchEvent;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ImageCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.internal.twowayview.ItemClickSupport;
import com.adobe.creativesdk.foundation.internal.utils.ActivityVisibilityTracker;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.AdobeStockMediaType;
import com.adobe.creativesdk.foundation.stock.AdobeStockOrientationType;
import com.adobe.creativesdk.foundation.stock.AdobeStockSearchOrder;
import com.adobe.creativesdk.foundation.stock.AdobeStockThumbnailSize;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.StockSearchRequest;
import com.adobe.creativesdk.foundation.stock.internal.SearchResultCellView;
import com.adobe.creativesdk.foundation.stock.internal.SearchSession;
import com.adobe.creativesdk.foundation.stock.internal.SearchSessionHolder;
import com.adobe.creativesdk.foundation.stock.internal.SearchSessionListener;
import com.adobe.creativesdk.foundation.stock.internal.StockFeatures;
import com.adobe.creativesdk.foundation.stock.internal.StockManager;
import com.adobe.creativesdk.foundation.stock.internal.activity.base.StockBaseActivity;
import com.adobe.creativesdk.foundation.stock.internal.utils.GridSpacingItemDecoration;
import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;
import com.adobe.creativesdk.foundation.stock.internal.utils.StockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observer;
import java.util.Set;

/**
 * Many fields are package-private so that the helper listener and callback objects, each built
 * with this activity, can reach them.
 */
public class SearchResultsActivity extends StockBaseActivity {
    /**
     * Adapter position of the cell last clicked; refreshSelectedItem redraws that item.
     */
    int lastClickedPosition;
    RecyclerView resultsRecyclerView;
    SearchSession searchSession;
    private SearchSessionListener searchListener;
    HashMap<String, Object> searchFilters;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    ReusableImageBitmapWorker bitmapWorker;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Both flags are reset to false at the start of every onCreate.
     */
    public boolean isSearchPending;
    public boolean isSearchActive;
    private Toolbar toolbar;
    EditText searchBar;
    TextView resultsCountView;
    private ProgressBar progressBar;
    private StockManager stockManager;
    /**
     * In showNoInternet this chooses between the full-screen message and the thin bar, and in
     * showResults it decides whether another page is fetched.
     */
    boolean isOffline;
    private View noInternetView;
    TextView noInternetMessage;
    private View noNetworkBar;
    private Observer networkObserver;
    ImageView cancelButton;
    /**
     * Read by onCreateOptionsMenu, which writes creditsCount into the credits action view only
     * while the item is visible.
     */
    boolean creditsVisible;
    long creditsCount;
    private AdobeAuthSessionHelper authSessionHelper = null;

    private AdobeAuthSessionHelper.StatusCallback authListener = new SearchAuthStatusCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSearchPending = false;
        isSearchActive = false;

        // The auth helper is created and given onCreate before anything else, so every later
        // lifecycle call and activity result can be forwarded to it.
        authSessionHelper = new AdobeAuthSessionHelper(authListener);
        authSessionHelper.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_results);

        toolbar = (Toolbar) findViewById(R.id.adobe_csdk_searchResultsToolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLogo(R.drawable.ic_stock_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        stockManager = StockManager.getInstance();
        if (stockManager != null) {
            searchFilters = stockManager.getFilters();
        }

        searchBar = (EditText) findViewById(R.id.adobe_csdk_searchBar);
        resultsCountView = (TextView) findViewById(R.id.adobe_csdk_searchResultsCount);
        cancelButton = (ImageView) findViewById(R.id.adobe_csdk_cancelText);
        noNetworkBar = findViewById(R.id.adobe_csdk_gridview_container_no_network_notification_bar);
        noInternetView = findViewById(R.id.adobe_csdk_asset_viewer_no_internet_connection);
        noInternetMessage = (TextView) noInternetView.findViewById(R.id.adobe_csdk_asset_viewer_no_internet_connection_message);
        progressBar = (ProgressBar) findViewById(R.id.adobe_csdk_searchResultsProgress);

        // Window.setStatusBarColor and Drawable.setTint exist only from API 21, so older devices
        // keep the default status bar and spinner colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.stock_status_bar));

            progressBar.getIndeterminateDrawable().setTint(Color.parseColor("#03A9F4"));
        }

        searchBar.setOnClickListener(new SearchBarClickListener(this));

        searchBar.setOnFocusChangeListener(new SearchBarFocusListener(this));

        searchBar.setOnEditorActionListener(new SearchBarEditorActionListener(this));

        searchBar.addTextChangedListener(new SearchBarTextWatcher(this));

        cancelButton.setOnClickListener(new CancelTextClickListener(this));

        resultsRecyclerView = (RecyclerView) findViewById(R.id.adobe_csdk_searchResultsRecyclerView);

        // createLayoutManager also stores staggeredLayoutManager, which onConfigurationChanged
        // needs later to change the column count.
        resultsRecyclerView.setLayoutManager(createLayoutManager());

        // attach an adapter to the view
        RecyclerView.Adapter mAdapter = new SearchResultsAdapter();
        // The adapter keeps no list of its own and reads counts and assets from searchSession
        // every time, so it only needs a notify when the session changes.
        resultsRecyclerView.setAdapter(mAdapter);

        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        resultsRecyclerView.addItemDecoration(itemDecoration);

        scrollListener = new ResultsScrollListener(this);
        resultsRecyclerView.addOnScrollListener(scrollListener);

        ItemClickSupport twoWayView = ItemClickSupport.addTo(resultsRecyclerView);
        twoWayView.a(new ResultItemClickListener(this));

        twoWayView.a(new ResultItemLongClickListener(this));

        searchListener = new SearchResultsSessionListener(this);

        String searchWord;
        ImageCache.ImageCacheParams config = new ImageCache.ImageCacheParams();
        config.setMemCacheSizePercent(0.1f);
        // The bitmap worker and its cache must exist before the first bind, because bindAsset
        // looks up every thumbnail by asset ID through it.
        bitmapWorker = new ReusableImageBitmapWorker(this);
        bitmapWorker.addImageCache(getSupportFragmentManager(), config);


        // On recreation the saved word and the session held by SearchSessionHolder are reused, so
        // pages already loaded survive. A fresh start reads the word from the "SEARCH" extra,
        // which needs the launching intent to carry extras.
        if (savedInstanceState != null) {
            searchWord = savedInstanceState.getString("CURRENT_SEARCH_WORD");

            // re-created activity.Restore previous state
            searchSession = SearchSessionHolder.getSession();
        } else {
            searchWord = getIntent().getExtras().getString("SEARCH");

            // newly created activity
            searchSession = new SearchSession();
        }

        // The text must be set before performSearch runs, because performSearch returns early
        // based on the search bar's length, not on its argument.
        searchBar.setText(searchWord);

        // This runs on both paths, so a recreated activity starts the restored session's search
        // again with the current filters.
        performSearch(searchWord);
    }


    final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    final void showProgress() {

        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the search word so it can be resumed later
        super.onSaveInstanceState(savedInstanceState);
        // onCreate reads this back under the same key to refill the search bar.
        savedInstanceState.putString("CURRENT_SEARCH_WORD", searchBar.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        authSessionHelper.onStart();

        ActivityVisibilityTracker.onActivityStarted();

        // This pairs with unregisterNetworkListener in onStop, so network notifications arrive
        // only while the activity is started.
        registerNetworkListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        authSessionHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        authSessionHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        authSessionHelper.onStop();
        unregisterNetworkListener();

        ActivityVisibilityTracker.onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authSessionHelper.onDestroy();
        // Closes the image cache once and then drops the worker reference.
        if (null != bitmapWorker) {
            bitmapWorker.closeCache();
        }
        bitmapWorker = null;
    }


    private RecyclerView.LayoutManager createLayoutManager() {
        int spancount;
        // Landscape gets four columns and every other orientation gets two, the same counts
        // onConfigurationChanged applies on rotation.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                spancount = 4;
                break;
            default:
                spancount = 2;
                break;
        }

        staggeredLayoutManager = new StaggeredGridLayoutManager(spancount, StaggeredGridLayoutManager.VERTICAL);
        // With this gap strategy the layout manager may move items between columns to close gaps
        // left by cells of different heights.
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return staggeredLayoutManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stays -1 when the grid has no attached children, and that skips the scroll at the end.
        int firstVisibleItem = -1;

        if(staggeredLayoutManager.getChildCount() > 0) {
            // The array needs one slot per span. The first span's first visible position becomes
            // the anchor, and it must be read before the span count changes.
            int[] firstVisibleItemPositions = new int[staggeredLayoutManager.getSpanCount()];
            staggeredLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            firstVisibleItem = firstVisibleItemPositions[0];
        }

        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            staggeredLayoutManager.setSpanCount(2);

        }

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            staggeredLayoutManager.setSpanCount(4);

        }

        // Scrolling back to the anchor keeps the user near the same results after the column count
        // switches between 2 and 4.
        if(firstVisibleItem != -1)
            staggeredLayoutManager.scrollToPosition(firstVisibleItem);

    }

    /**
     * Catch the activity result, basically from a
     * filter activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one onOptionsItemSelected uses to open FiltersActivity. An OK
        // result means the StockManager filters may have changed, so the search is re-run with the
        // current search bar text.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // draw search results
            performSearch(searchBar.getText().toString());
            resultsRecyclerView.getAdapter().notifyDataSetChanged();
        } else if (requestCode == 54321 && resultCode == Activity.RESULT_OK) {
            // For an OK result with code 54321, the data is passed on to this activity's caller
            // and the activity closes, unless StockUtils.shouldKeepSearchOpen says to stay.
            if (!StockUtils.shouldKeepSearchOpen(this)) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

        // Every result, including the sign-in request code 202, also reaches the auth helper after
        // the branches above.
        authSessionHelper.onActivityResult(requestCode, resultCode, data);
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(this);
        return itemDecoration;
    }

    /**
     * Keeps the SearchResultCellView wrapper beside its root view, so binding can call the cell's
     * own methods.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        SearchResultCellView cell;

        public SearchResultViewHolder(View view) {
            super(view);
        }
    }

    class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createCell(viewGroup, i);
        }

        /**
         * viewType is not used, so every cell is inflated from the same layout into the parent
         * group.
         */
        public SearchResultViewHolder createCell(ViewGroup group, int viewType) {
            // view that we have created inside a cellViewHolder
            SearchResultCellView cellView = new SearchResultCellView();
            cellView.inflateView(LayoutInflater.from(group.getContext()), R.layout.search_result_cell_view, group);
            View view = cellView.getView();

            // we need to create a viewholder and put the view inside of it and return the viewholder
            SearchResultViewHolder cellViewHolder = new SearchResultViewHolder(view);
            cellViewHolder.cell = cellView;
            return cellViewHolder;
        }

        /**
         * Asset IDs are compared ignoring case. A null ID on either side counts as different, so
         * such a cell is always rebound.
         */
        protected boolean isSameAsset(SearchResultCellView cellView, AdobeStockAsset asset) {
            String cellAssetId = cellView.getAssetId();
            String assetId = asset.getAssetId();
            return (cellAssetId != null) && (assetId != null) && (cellAssetId.equalsIgnoreCase(assetId));
        }

        private void applyAspectRatio(SearchResultCellView cellView, AdobeStockAsset asset) {
            int width;
            int height;
            width = asset.getWidth();
            height = asset.getHeight();

            // The ratio is width over height, so 1200 by 800 gives 1.5. A zero or negative
            // dimension leaves the cell's ratio as it is.
            if ((width > 0) && (height > 0)) {
                float aspectRatio = (float) width / (float) height;
                cellView.setAspectRatio(aspectRatio);
            }
        }

        protected void bindAsset(SearchResultCellView cellView, AdobeStockAsset asset, int position) {

            // The cell is reset and stamped with its new asset ID and position first. The check
            // further down compares against the position stamped here.
            cellView.prepareForReuse();
            cellView.setAssetId(asset.getAssetId());
            cellView.setPosition(position);

            applyAspectRatio(cellView, asset);

            // get bitmap from cache
            BitmapDrawable bitmap = bitmapWorker.getBitmapFromCache(asset.getAssetId());
            // On a cache miss the large thumbnail is downloaded, and the callback gets the asset,
            // cell and position to finish the display. On a hit the cached thumbnail is shown at
            // once, together with the asset's license state.
            if (bitmap == null) {
                // load bitmap from remote server
                asset.downloadThumbnail(AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_LARGE,
                        new ThumbnailCallback(this, asset, cellView, position)
                );
            } else {
                if (cellView.getPosition() == position) {
                    cellView.displayThumbnail(bitmap, 1.0f, true, asset.isLicensed());
                }
            }
        }

        @Override
        public void onBindViewHolder(SearchResultViewHolder holder, int position) {

            // fetch the asset by the index
            AdobeStockAsset asset = getAssetAt(position);

            SearchResultCellView cellView = holder.cell;
            // A holder without a cell is never bound. Otherwise binding is skipped only when the
            // cell already shows the same asset at this same position, so repeated notifies do not
            // reload its thumbnail.
            boolean needToBindAsset = (cellView == null) ? false : true;

            if(needToBindAsset && cellView.getPosition() == position) {
                if (isSameAsset(cellView, asset)) {
                    needToBindAsset = false; // dont need to bind as the holder is already has the same asset
                }
            }

            if(needToBindAsset) {
                bindAsset(cellView, asset, position);
            }
        }

        @Override
        public int getItemCount() {
            // Zero while there is no session or no asset list, so the grid stays empty until
            // results arrive.
            return ((searchSession == null) || (searchSession.getAssets() == null)) ? 0 : searchSession.getAssets().size();
        }
    }

    /**
     * Returns the adapter position of the last attached child, which is the last laid-out cell, or
     * 0 when nothing is attached.
     */
    private int getLastVisiblePosition() {
        int childCount = resultsRecyclerView.getChildCount();
        if (childCount == 0) {
            return 0;
        }
        return resultsRecyclerView.getChildPosition(resultsRecyclerView.getChildAt(childCount - 1));
    }

    final void loadMoreIfNeeded() {
        int lastVisiblePosition = getLastVisiblePosition();
        int total = resultsRecyclerView.getAdapter().getItemCount();
        // Returns early when there are no items, which also avoids dividing by zero below.
        if (total == 0) {
            return;
        }
        // The next page is requested once the last visible position passes 80 percent of the
        // loaded count. With 50 items, position 41 gives 0.82 and loads more, while position 40
        // gives exactly 0.8 and does not.
        double position = ((double) lastVisiblePosition) / total;

        if (position > 0.8) {

            if (searchSession.hasMorePages()) {
                searchSession.loadNextPage();
            }
        }
    }

    final void performSearch(String searchString) {

        if (searchBar.getText().length() == 0) {
            return;
        }

        // hide edit cursor
        searchBar.setCursorVisible(false);

        StockSearchRequest searchBuilder = StockSearchRequest.create();

        // The filter map is read under the keys "sort", "filter", "orientation" and "color". A
        // missing sort or orientation entry reaches the request as null.
        HashMap<String, Object> filters = stockManager.getFilters();

        // build and store the search request
        searchBuilder.setSearchTerm(searchString);

        // fetch all filters and criteria from stock manager

        // criteria
        AdobeStockSearchOrder order = (AdobeStockSearchOrder) filters.get("sort");
        searchBuilder.setSortOrder(order);

        // filters
        @SuppressWarnings("unchecked")
        Set<AdobeStockMediaType> mediaTypes = (Set<AdobeStockMediaType>) filters.get("filter");
        // With no media type filter, the search covers illustrations, vectors and photos.
        if (mediaTypes == null) {
            mediaTypes = new HashSet<>();
            mediaTypes.add(AdobeStockMediaType.ADOBE_STOCK_ASSET_MEDIA_TYPE_ILLUSTRATION);
            mediaTypes.add(AdobeStockMediaType.ADOBE_STOCK_ASSET_MEDIA_TYPE_VECTOR);
            mediaTypes.add(AdobeStockMediaType.ADOBE_STOCK_ASSET_MEDIA_TYPE_PHOTO);
        }

        searchBuilder.setMediaTypes(mediaTypes);

        AdobeStockOrientationType orientation = (AdobeStockOrientationType) filters.get("orientation");
        searchBuilder.setOrientation(orientation);

        // These readable names only feed the analytics event. The media type names are joined with
        // no separator, in the set's iteration order.
        String adobeStockSearchOrderString = StockUtils.getSearchOrderNames().get(order);
        String orientationString = StockUtils.getOrientationNames().get(orientation);
        Iterator<AdobeStockMediaType> it = mediaTypes.iterator();
        StringBuilder strBuilder = new StringBuilder();
        while (it.hasNext()) {
            AdobeStockMediaType eachObject = it.next();
            strBuilder.append(StockUtils.getMediaTypeNames().get(eachObject));
        }
        String adobeStockMediaTypeString = strBuilder.toString();

        if (filters.get("color") != null) {
            ArrayList<String> colorHexValues = new ArrayList<String>();
            // Integer.toHexString gives the unsigned hex digits and the first two are cut off, so
            // 0xFF336699 becomes ff336699 and then 336699.
            colorHexValues.add(Integer.toHexString((Integer) filters.get("color")).substring(2));
            // A rejected color list is only logged, and the search still runs without a color
            // filter.
            try {
                searchBuilder.setColors(colorHexValues);
            } catch (AdobeStockException e) {
                e.printStackTrace();
            }
        }
        // The request asks for extra-large thumbnails, while bindAsset downloads the large size
        // for each asset.
        searchBuilder.setThumbnailSize(AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_XL);
        // With no session, nothing is searched, logged or stored.
        if (searchSession != null) {
            searchSession.setSearchRequest(searchBuilder);
            searchSession.setListener(searchListener);
            searchSession.startSearch();

            new AnalyticsSearchEvent("app.search", searchString, orientationString,
                    adobeStockSearchOrderString, adobeStockMediaTypeString).send();

            // Storing the session here is what lets onCreate reuse it after the activity is
            // recreated.
            SearchSessionHolder.setSession(searchSession);
        }
    }

    /**
     * The catch also covers a null session or asset list, so callers must be ready for a null
     * asset.
     */
    protected AdobeStockAsset getAssetAt(int pos) {
        AdobeStockAsset asset = null;
        try {
            asset = searchSession.getAssets().get(pos);
        } catch (Exception e) {
            // positions outside the loaded results yield no asset
        }
        return asset;
    }


    /**
     * Getting the Network Listener to provide notification
     */
    protected void registerNetworkListener() {
        // The observer is built once and reused, so unregisterNetworkListener removes the same
        // instance that was added.
        if (networkObserver == null) {
            networkObserver = new NetworkStatusObserver(this);
        }
        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, networkObserver);
    }


    /**
     * Deregistering the Network Observers
     */
    protected void unregisterNetworkListener() {
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, networkObserver);
    }

    /**
     * With isOffline false, the full no-internet screen replaces the grid. With it true, only the
     * thin bar appears and the grid stays as it is.
     */
    final void showNoInternet() {
        if (!isOffline) {
            noInternetView.setVisibility(View.VISIBLE);
            noNetworkBar.setVisibility(View.GONE);

            resultsRecyclerView.setVisibility(View.GONE);
        } else {
            noInternetView.setVisibility(View.GONE);
            noNetworkBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Clears both offline views and, when online, fetches the next page at once if the session has
     * one.
     */
    final void showResults() {
        noInternetView.setVisibility(View.GONE);
        noNetworkBar.setVisibility(View.GONE);
        resultsRecyclerView.setVisibility(View.VISIBLE);

        if (!isOffline) {
            // check if loadMoreNeeded
            if (searchSession.hasMorePages()) {
                searchSession.loadNextPage();
            }
        }
    }

    /**
     * Redraws the last clicked cell, then asks StockManager for a refresh with no specific asset,
     * and RefreshCompletionCallback receives this activity.
     */
    public void refreshSelectedItem() {
        resultsRecyclerView.getAdapter().notifyItemChanged(lastClickedPosition);
        refreshSearch();
    }

    final void refreshSearch() {
        StockManager.getInstance().refresh((AdobeStockAsset) null,

                new RefreshCompletionCallback(this));

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_results, menu);
        // The credits item follows creditsVisible, and its count is written only when the item is
        // shown. The profile item is hidden when StockFeatures disables it.
        MenuItem creditsItem = menu.findItem(R.id.adobe_csdk_action_credits);
        creditsItem.setVisible(creditsVisible);
        // Get the TextView from creditsCount icon
        if (creditsVisible) {
            View creditsView = creditsItem.getActionView();
            TextView tvCreditCount = (TextView) creditsView.findViewById(R.id.adobe_csdk_creditsCount);
            tvCreditCount.setText(Long.toString(creditsCount));
        }
        MenuItem profileItem = menu.findItem(R.id.adobe_csdk_action_profile);
        if (profileItem != null) {
            if (!StockFeatures.isProfileMenuEnabled()) {
                profileItem.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Filter opens FiltersActivity under request code 100, which onActivityResult handles.
        // Profile opens MyAccountActivity for a signed-in user and starts sign-in otherwise. Home
        // closes the activity, and any other item goes to the superclass.
        boolean handled = true;

        if (item.getItemId() == R.id.adobe_csdk_action_filter) {
            Intent intent = new Intent(this, FiltersActivity.class);
            startActivityForResult(intent, 100);
        } else if (item.getItemId() == R.id.adobe_csdk_action_profile) {
            if (AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
                Intent intent = new Intent(this, MyAccountActivity.class);
                startActivity(intent);
            } else {
                showLoginPrompt();
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // prompt user to sign in
    private void showLoginPrompt() {
        // The keyboard is hidden before sign-in starts. Request code 202 comes back through
        // onActivityResult, which hands it to the auth helper.
        KeyboardUtils.hideKeyboard(this, searchBar);
        AdobeAuthManager.sharedAuthManager().login(new AdobeAuthLoginParams.Builder()
                .withActivity(SearchResultsActivity.this)
                .withRequestCode(202)
                .build()
        );
    }


}
