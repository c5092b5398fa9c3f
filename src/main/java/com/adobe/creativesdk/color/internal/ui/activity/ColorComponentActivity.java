/*
 * Hosts the color component's three pages, an edit page, a theme list and a swatch page, in a
 * ViewPager driven by custom tab views, once a sign-in check passes. The pager adapter records
 * each page fragment in pageFragments by position. The back and home actions consult the current
 * page's fragment first, so a page can consume them before the activity finishes. onPageHidden and
 * onPageShown pass page visibility changes on to the fragments.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.enums.ColorComponentBundleKeys;
import com.adobe.creativesdk.color.internal.ui.ColorPageFragment;
import com.adobe.creativesdk.color.internal.ui.fragment.ColorEditFragment;
import com.adobe.creativesdk.color.internal.ui.fragment.SwatchFragment;
import com.adobe.creativesdk.color.internal.ui.fragment.ThemeListFragment;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;

public class ColorComponentActivity extends BaseActivity {
    ColorController controller = ColorController.getInstance();

    final int tabCount = 3;
    LinearLayout[] tabs = new LinearLayout[tabCount];

    ViewPager viewPager;

    /**
     * Indexed by page position and filled lazily by the adapter, so entries stay null until that
     * page is instantiated; every reader checks for null.
     */
    ColorPageFragment[] pageFragments = new ColorPageFragment[tabCount];
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.creativesdkcolor_activity_color_component);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.csdkcolor_color_component_activity_actionbar_title);
        // When this check fails, only an indefinite Snackbar with a LoginListener action is shown,
        // and the tabs, pager and adapter are never set up, leaving pageFragments all null.
        if (!com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().isAuthenticated())
        {
            Snackbar.make(findViewById(R.id.adobe_csdk_color_component_root), R.string.csdkcolor_not_loggedin, Snackbar.LENGTH_INDEFINITE).setAction(R.string.csdkcolor_OK, new LoginListener(this)).show();
        }
        else
        {
            tabs[0] = (LinearLayout) findViewById(R.id.adobe_csdk_tab1);
            tabs[1] = (LinearLayout) findViewById(R.id.adobe_csdk_tab2);
            tabs[2] = (LinearLayout) findViewById(R.id.adobe_csdk_tab3);

            viewPager = (ViewPager) findViewById(R.id.adobe_csdk_pager);

            // Keep all three pages in memory.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new ColorComponentPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new PageChangeListener(this));

            // Each tab gets a listener bound to this activity and its own index; the loop bound
            // matches tabCount.
            for (int i = 0; i < 3; ++i) {
                tabs[i].setOnClickListener(new TabClickListener(this, i));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_page", currentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == android.R.id.home)
        {
            // The current page gets first refusal. When it handles the press, result stays false
            // and the item goes on to the superclass; otherwise the activity finishes.
            if (pageFragments[currentPage] == null || !pageFragments[currentPage].handleBackPressed()) {
                finish();
                result = true;
            }
        }
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // The rule is the same as for the home button: a missing or non-handling page lets the
        // default back behavior run.
        if (pageFragments[currentPage] == null || !pageFragments[currentPage].handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void onPageHidden(int page) {
        // Checked for null because the page may not have been instantiated yet.
        if (pageFragments[page] != null) {
            pageFragments[page].onPageHidden();
        }
    }

    final void onPageShown(int page) {
        if (pageFragments[page] != null) {
            pageFragments[page].onPageShown();
        }
    }

    private class ColorComponentPagerAdapter extends FragmentPagerAdapter {

        public ColorComponentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh wrapper over the launch extras is built for every page, so each page sees
            // the same launch settings.
            BundleWrapper wrapper = new BundleWrapper<>(getIntent().getExtras());
            Fragment result;
            switch (position) {
                case 0: {
                    ColorEditFragment editFragment = ColorEditFragment.newInstance(wrapper);
                    result = editFragment;
                    pageFragments[0] = editFragment;
                    break;
                }
                case 1: {
                    // The theme list page receives only the APP_THEMES values, not the full
                    // wrapper.
                    ThemeListFragment themeListFragment = ThemeListFragment.newInstance(wrapper.getValues(ColorComponentBundleKeys.APP_THEMES));
                    result = themeListFragment;
                    pageFragments[1] = themeListFragment;
                    break;
                }
                // Any position other than 0 and 1 yields the swatch page; getCount limits
                // positions to 0 through 2.
                default: {
                    SwatchFragment swatchFragment = new SwatchFragment();
                    result = swatchFragment;
                    pageFragments[2] = swatchFragment;
                    break;
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page #" + (position + 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // set the fragment in our local array so we can query it later for actions like the back button.
            pageFragments[position] = (ColorPageFragment) super.instantiateItem(container, position);
            return pageFragments[position];
        }
    }
}
