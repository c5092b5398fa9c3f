/*
 * Lets the user pick the default cloud from a list and reports the outcome through the activity
 * result. onCreate wires up the list and the toolbar and reads the INDICATE_DEFAULT_CLOUD extra,
 * then calls loadClouds. loadClouds either reuses the CloudCache list or shows a progress dialog
 * and asks CloudManager for the clouds, handing this activity to the callbacks. showClouds fills
 * the adapter from the clouds field and reveals the list. Tapping a new row makes that cloud the
 * default, moves the selector icon and finishes with RESULT_OK, while back finishes with
 * RESULT_CANCELED.
 */
package com.adobe.creativesdk.foundation.internal.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.base.AdobeCSDKBaseActivity;
import com.adobe.creativesdk.foundation.resources.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.ArrayList;

public class CloudPickerActivity extends AdobeCSDKBaseActivity implements AdapterView.OnItemClickListener {
    private ProgressDialog progressDialog;
    private ListView listView;
    private CloudListAdapter2 adapter;

    /**
     * -1 means no row is marked as current; only onItemClick and setSelectedPosition change it.
     */
    private Integer selectedPosition = -1;
    private AdobeCloud cloud;
    /**
     * The list shown by the adapter; loadClouds may replace this reference with the cached list
     * before showClouds copies it into the adapter.
     */
    ArrayList<AdobeCloud> clouds = new ArrayList<>();
    /**
     * Overwritten in onCreate from the intent; only when it is false may loadClouds use the cached
     * clouds.
     */
    public boolean indicateDefaultCloud = true;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_picker);

        listView = (ListView) findViewById(R.id.adobe_csdk_cloud_list1);
        // The adapter is not attached here; showClouds attaches it, so the list stays empty until
        // clouds are available.
        adapter = new CloudListAdapter2(this, clouds);

        listView.setOnItemClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.adobe_csdk_cloud_picker_actionbar_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through onBackPressed so it also sets RESULT_CANCELED.
                CloudPickerActivity.this.onBackPressed();
            }
        });
        cloud = CloudManager.getSharedInstance().getDefaultCloud();

        // If the extra is missing this stays true, which makes loadClouds always fetch instead of
        // reading the cache.
        indicateDefaultCloud = getIntent().getBooleanExtra("INDICATE_DEFAULT_CLOUD", true);

        TextView titleView = (TextView) findViewById(R.id.adobe_csdk_cloudpicker_actionbar_title);
        titleView.setText(R.string.adobe_csdk_asset_ux_settings_change_location);

        // Runs last because it needs listView, adapter and indicateDefaultCloud to be set already.
        loadClouds();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap on the row already marked does nothing. For example, with selectedPosition 1,
        // tapping row 1 is ignored, but tapping row 2 sets cloud 2 as the default, moves the icon
        // and closes the activity.
        if (position != selectedPosition.intValue() && clouds.size() > 0) {
            final CloudManager cloudManager = CloudManager.getSharedInstance();
            cloudManager.setDefaultCloud(clouds.get(position));
            /*
            *  Uncheck the radio button for currently selected cloud
            *  Check (show) it for newly selected cloud
            */
            ImageView uIcon = null;
            // With -1 there is no previous row whose icon needs hiding.
            if (selectedPosition.intValue() != -1) {
                uIcon = (ImageView) getChildViewAt(selectedPosition.intValue(), listView).findViewById(R.id.adobe_csdk_Default_Cloud_selector);
            }
            ImageView uIcon1 = (ImageView) getChildViewAt(position, listView).findViewById(R.id.adobe_csdk_Default_Cloud_selector);
            if (uIcon != null) {
                uIcon.setVisibility(View.INVISIBLE);
                uIcon.requestLayout();
            }
            uIcon1.setVisibility(View.VISIBLE);
            uIcon1.requestLayout();
            selectedPosition = position;

            // One tap both sets the default and closes the picker.
            finishWithOk();
        }
    }
    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Lets code outside this class mark the current row, so onItemClick ignores taps on it.
     */
    public void setSelectedPosition(Integer position) {
        selectedPosition = position;
    }


    public void loadClouds() {
        ArrayList<AdobeCloud> linkedClouds = new ArrayList<>();
        // The cache is used only when the caller asked not to indicate the default and CloudCache
        // already holds a list; in every other case the clouds are fetched.
        if (!indicateDefaultCloud && CloudCache.getClouds() != null) {
            clouds = CloudCache.getClouds();
            showClouds();
        } else {
            // The list stays hidden until showClouds makes it visible again.
            listView.setVisibility(View.GONE);
            progressDialog = ProgressDialog.show(this, null, getString(R.string.adobe_csdk_asset_ux_wait_message));
            progressDialog.setCancelable(true);

            // A Handler made with no arguments is bound to the current thread's looper, which here
            // is the UI thread, so the callbacks can be posted back to it.
            CloudManager.getSharedInstance().getClouds(new CloudsLoadedCallback(this, linkedClouds),
                                                        new CloudsErrorCallback(this), new Handler());
        }
    }

    /*
    * Enable list view and dismiss dialog
    */
    final void showClouds() {
        adapter.clear();
        adapter.addAll(clouds);
        listView.setAdapter(adapter);
        // On the cache path no dialog was ever shown, so the field can be null.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Method to get access to a child view of parent list view
     * @param index - Index of child to be returned
     * @param listView - Parent list view
     * @return - Child view at given index
     */
    private View getChildViewAt(int index, ListView listView) {
        View result = null;
        // Only visible rows have child views, and child i shows adapter position first visible +
        // i. For example, if the first visible position is 3 and there are 5 children, positions 3
        // to 7 are on screen and position 5 is child 2. Any other position gets a new view built
        // by the adapter, not one on screen.
        final int indexStart = listView.getFirstVisiblePosition();
        final int indexEnd = listView.getChildCount() + indexStart - 1;
        if (index >= indexStart && index <= indexEnd) {
            result = listView.getChildAt(index - indexStart);
        } else {
            final Adapter adapter = listView.getAdapter();
            result = adapter.getView(index, null, listView);
        }
        return result;
    }

}
