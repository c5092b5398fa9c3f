/*
 * Shows ColorEditFragment as a single screen with its own toolbar, passing it this activity's
 * launch extras, and sets the action bar title from ACTIONBAR_TITLE. The title survives recreation
 * because it is saved in the instance state, and the saved value is preferred over the launch
 * extras.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.enums.ColorComponentBundleKeys;
import com.adobe.creativesdk.color.internal.ui.fragment.ColorEditFragment;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;

public class ColorThemeEditActivity extends BaseActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            title = new BundleWrapper<>(savedInstanceState).get(ColorComponentBundleKeys.ACTIONBAR_TITLE);
        }

        // Falls back to the launch extras when there is no saved state or the saved title was
        // null.
        if(title == null){
            title = new BundleWrapper<>(getIntent().getExtras()).get(ColorComponentBundleKeys.ACTIONBAR_TITLE);
        }
        setContentView(R.layout.creativesdkcolor_activity_color_theme_edit);

        // On recreation the FragmentManager restores the existing fragment, so a new one is added
        // only on first creation; replacing it every time would discard the restored fragment's
        // state.
        if (getSupportFragmentManager().findFragmentById(R.id.adobe_csdk_color_theme_edit_root) == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.adobe_csdk_color_theme_edit_root, ColorEditFragment.newInstance(new BundleWrapper<ColorComponentBundleKeys>(getIntent().getExtras()))).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.adobe_csdk_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A null title leaves the action bar's current title in place.
        if(title != null){
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        BundleWrapper wrapper = new BundleWrapper<>(outState);
        wrapper.put(ColorComponentBundleKeys.ACTIONBAR_TITLE, title);
        super.onSaveInstanceState(outState);
    }
}
