/*
 * An edit-info screen for an asset, built on the shared edit-info activity. onCreate sets the
 * layout, sets up the toolbar, keeps the sharing options shown, initializes the views, and then
 * gives the action bar its title and background colour. The move-to button is always reported as
 * hidden.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.views.ActionBarHelper;

public class GatherAssetEditInfoActivity extends GatherLibraryElementEditInfoCommonActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gather_asset_edit_info);

        initToolbar();
        this.hideSharingOptions = false;
        initViews();
        ActionBar actionBar = getSupportActionBar();
        ActionBarHelper.setUp(this);
        actionBar.setTitle(R.string.gather_edit_info_title);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gather_primary_text_color)));
    }

    @Override
    protected boolean isMoveToButtonVisible() {
        return false;
    }
}
