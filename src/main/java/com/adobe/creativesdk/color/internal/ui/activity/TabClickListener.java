/*
 * Click handler for one tab: it moves the ViewPager to the page at the tab's index.
 */
package com.adobe.creativesdk.color.internal.ui.activity;

import android.view.View;

/**
 * A tap on a tab shows its page.
 */
class TabClickListener implements View.OnClickListener {
    private final ColorComponentActivity activity;
    private final int index;

    TabClickListener(ColorComponentActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The tabs are refreshed by page-change listeners on the pager, not by this handler.
        activity.viewPager.setCurrentItem(index);
    }
}
