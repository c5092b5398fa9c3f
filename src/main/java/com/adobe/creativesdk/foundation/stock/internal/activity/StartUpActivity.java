/*
 * Home screen of the stock browser. It shows a search bar over a background image picked at random
 * from the stock background images, and opens the search, filter, account and sign-in screens.
 * onCreate wires up the views and restores the chosen background index. On API 16+ it also starts
 * the background-image download service before applying a background. Results come back through
 * onActivityResult: a confirmed filter reruns the search, and a confirmed search result is passed
 * on to this activity's caller before it finishes. The background index is kept across recreation
 * and configuration changes, so the same image stays in place.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adobe.creativesdk.foundation.auth.AdobeAuthLoginParams;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.internal.StockBackgroundImages;
import com.adobe.creativesdk.foundation.stock.internal.StockLoginSettings;
import com.adobe.creativesdk.foundation.stock.internal.activity.base.StockBaseActivity;
import com.adobe.creativesdk.foundation.stock.internal.services.StockBackgroundImagesDownloaderService;
import com.adobe.creativelib.sdkcommon.utils.KeyboardUtils;

import java.util.Random;

/**
 * This is the class corresponds to the home page of stock.
 * Has search bar.
 */
public class StartUpActivity extends StockBaseActivity {

    private LinearLayout mainLayout;
    EditText searchBar;
    ImageView cancelView;
    private Toolbar toolbar;
    /**
     * Index into StockBackgroundImages of the background on screen. -1 means none has been picked
     * yet, and it is also the default read back from saved state.
     */
    private int bgImageIndex = -1;

    /**
     * Looks up the system dimension by name. getIdentifier returns 0 when that resource does not
     * exist, so the result is then 0 and no padding is added.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        toolbar = (Toolbar) findViewById(R.id.adobe_csdk_startUpToolbar);
        toolbar.setLogo(R.drawable.ic_stock_logo);
        // A translucent status bar lets content draw beneath it. The toolbar is therefore padded
        // by the status bar height so its logo and icons sit below the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mainLayout = (LinearLayout) findViewById(R.id.adobe_csdk_stockMainActivity);
        searchBar = (EditText) findViewById(R.id.adobe_csdk_startUpSearchBar);
        cancelView = (ImageView) findViewById(R.id.adobe_csdk_startUpCancelText);
        // Reuses the background picked before recreation. A stored -1 counts the same as no saved
        // state.
        if (savedInstanceState != null && savedInstanceState.getInt("RANDOM_BG_IMG_INDEX",-1) != -1)
        {
            bgImageIndex=savedInstanceState.getInt("RANDOM_BG_IMG_INDEX");
        }
        // View.setBackground exists only from API 16. Below that the layout keeps the background
        // from its XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startBackgroundDownloadService();
            applyBackground();
        }
    // Each listener gets this activity, which lets it call back into package-level members such as
    // startSearch and searchBar.
    searchBar.setOnClickListener(new SearchBarClickListener(this));
    searchBar.setOnEditorActionListener(new SearchEditorActionListener(this));
    searchBar.addTextChangedListener(new SearchTextWatcher(this));
    cancelView.setOnClickListener(new CancelClickListener(this));
}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_up, menu);
       /* tint all menu icons white */
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable d = item.getIcon();
            // mutate() gives this item its own drawable state, so the white SRC_IN tint does not
            // spread to other users of the same icon resource. SRC_IN keeps the icon's alpha shape
            // and replaces its colour.
            d.mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
            item.setIcon(d);
        }
        //hide the profile option when login is not enabled
        MenuItem item = menu.findItem(R.id.adobe_csdk_action_profile);
        if (item != null) {
            // The profile entry is the only route to signIn and MyAccountActivity, so hiding it
            // turns off both when login is disabled.
            if (!StockLoginSettings.isLoginEnabled())
                item.setVisible(false);

        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the index, which may be -1. onCreate restores it, so a recreated activity shows
        // the same image instead of drawing a new random one.
        savedInstanceState.putInt("RANDOM_BG_IMG_INDEX",bgImageIndex);
    }

    /**
     * Starts the search results activity for a non-empty search term
     *
     * @param searchString the term to search for
     */
    final void startSearch(String searchString) {
        // An empty term does nothing. The bar is cleared only after the term has been copied into
        // the intent.
        if (searchString.length() == 0) return;
        searchBar.setCursorVisible(false);
        Intent intent = new Intent(this, SearchResultsActivity.class);
        intent.putExtra("SEARCH", searchString);
        searchBar.setText("");
        // Request code 54321 is matched in onActivityResult to pass a confirmed result on to the
        // caller.
        startActivityForResult(intent, 54321);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.adobe_csdk_action_filter) {
            // Request code 100 makes onActivityResult rerun the search once the filters are
            // confirmed.
            startActivityForResult(new Intent(StartUpActivity.this, FiltersActivity.class), 100);
        } else if (item.getItemId() == R.id.adobe_csdk_action_profile) {
            // A signed-in user goes to the account screen. Anyone else goes through the login flow
            // first.
            if (AdobeAuthManager.sharedAuthManager().isAuthenticated())
                startActivity(new Intent(this, MyAccountActivity.class));
            else {
                signIn();
            }
        } else if (item.getItemId()== android.R.id.home)
        {
            finish();
        }
        else
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    /**
     * Starts the Adobe login flow
     **/
    private void signIn() {
        // Hides the keyboard before the login UI takes over the screen.
        KeyboardUtils.hideKeyboard(this, searchBar);
        AdobeAuthLoginParams.Builder builder = new AdobeAuthLoginParams.Builder();
        builder = builder.withActivity(this);
        final AdobeAuthLoginParams params = builder.withRequestCode(202).build();
        AdobeAuthManager.sharedAuthManager().login(params);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reruns the search with whatever text is in the bar. If startSearch has already cleared
        // it, the text is empty and nothing starts.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            startSearch(searchBar.getText().toString());
        } else if (requestCode == 54321 && resultCode == RESULT_OK) {
            // Forwards the search result code and data to the caller, so a selection made in the
            // results screen leaves this screen as well.
            setResult(resultCode,data);
            finish();
        }
    }

    /**
     * Unlike applyBackground, this never draws a new random image. With no index picked yet it
     * shows the bundled default drawable.
     */
    private void refreshBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (bgImageIndex != -1) {
                Bitmap bitmap = pickBackgroundBitmap();
                if (bitmap != null) {
                    mainLayout.setBackground(new BitmapDrawable(bitmap));
                } else {
                    mainLayout.setBackground(getResources().getDrawable(R.drawable.stock_background));
                }
            } else {
                mainLayout.setBackground(getResources().getDrawable(R.drawable.stock_background));
            }
        }
    }

    /**
     * Called once from onCreate. It picks a bitmap, choosing a random one when no valid index is
     * stored, and falls back to the bundled drawable when none loads.
     */
    private void applyBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Bitmap bitmap = pickBackgroundBitmap();
            if (bitmap != null) {
                mainLayout.setBackground(new BitmapDrawable(bitmap));
            } else {
                mainLayout.setBackground(getResources().getDrawable(R.drawable.stock_background));
            }
        }
    }

    /**
     * Returns null when there are no images. A stored index is reused only while it is still below
     * the image count. Example: with 5 images a saved index of 7 fails the check, so a random
     * index from 0 to 4 is drawn. The index is stored only if that image actually loads.
     */
    private Bitmap pickBackgroundBitmap() {
        int assetCount = StockBackgroundImages.getImageCount(this);
        Bitmap bitmap = null;
        if (assetCount > 0) {
            if (bgImageIndex != -1 && bgImageIndex<assetCount) {
                bitmap = StockBackgroundImages.getImage(bgImageIndex, this);
            } else {
                Random rand = new Random();
                int imageIndex = rand.nextInt(assetCount);
                bitmap = StockBackgroundImages.getImage(imageIndex, this);
                if (bitmap != null) {
                    bgImageIndex = imageIndex;
                }
            }
        }
        return bitmap;
    }

    /**
     * Starts the download service on every onCreate. Later screens, rather than this one, pick up
     * newly downloaded images through StockBackgroundImages.
     */
    private void startBackgroundDownloadService() {
        Intent intent = new Intent(this, StockBackgroundImagesDownloaderService.class);
        startService(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs when the activity handles a configuration change itself instead of being recreated.
        // It redraws the same background at the new size.
        refreshBackground();
    }
}
