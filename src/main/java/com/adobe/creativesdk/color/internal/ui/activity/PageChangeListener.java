package com.adobe.creativesdk.color.internal.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the host's current page and tells the pages when they are hidden and shown.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ColorComponentActivity activity;

    PageChangeListener(ColorComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.onPageHidden(activity.currentPage);
        activity.currentPage = position;
        activity.onPageShown(position);
        for (int i = 0; i < activity.tabs.length; i++) {
            activity.tabs[i].setSelected(i == position);
        }
    }
}
