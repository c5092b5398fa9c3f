/*
 * Drives the toolbar scroll listener by hand with scroll events on an unattached RecyclerView and
 * checks the toolbar's vertical translation. While dragging, the toolbar moves up by each scroll
 * delta, clamped between zero and minus its header height. At zero it counts as expanded.
 */
package com.aviary.android.feather.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToolbarScrollListenerTest {

    @Test
    public void toolbarFollowsTheDragWithinItsHeight() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Toolbar reads AppCompat theme attributes, so the theme has to be set before the toolbar
        // is created.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        FrameLayout root = new FrameLayout(activity);
        Toolbar toolbar = new Toolbar(activity);
        root.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120));
        activity.setContentView(root);
        RecyclerView list = new RecyclerView(activity);

        ToolbarScrollListener listener = new ToolbarScrollListener(activity, new SystemBarTintManager(activity), toolbar);
        int height = listener.getHeaderHeight();
        assertTrue(height > 0);

        // Events come in the order a real drag produces them: the state change first, then the
        // deltas.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        listener.onScrolled(list, 0, 20);
        assertEquals(-20f, toolbar.getTranslationY(), 0f);
        // Scrolling twice the height from -20 would go past -height, so the offset stops at
        // -height.
        listener.onScrolled(list, 0, height * 2);
        assertEquals(-height, toolbar.getTranslationY(), 0f);
        assertFalse(listener.isExpanded());

        // Scrolling back up by more than the whole range clamps the offset at 0.
        listener.onScrolled(list, 0, -(height * 2 + 20));
        assertEquals(0f, toolbar.getTranslationY(), 0f);
        assertTrue(listener.isExpanded());

        // With false as the second argument the change takes effect at once, since the next line
        // reads the translation straight away.
        listener.setExpanded(false, false);
        assertEquals(-height, toolbar.getTranslationY(), 0f);
        listener.setExpanded(true, false);
        assertTrue(listener.isExpanded());
    }
}
