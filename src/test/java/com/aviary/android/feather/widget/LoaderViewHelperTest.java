/*
 * Builds by hand the view tree that LoaderViewHelper looks up by id: a pull-to-refresh layout, a
 * no-connection panel holding a spinner and a retry button, and a content spinner. The helper is
 * built from the root and three ids. It then switches those views as the loading state and the
 * no-connection panel change. The test runs through loading with the panel hidden, loading and
 * finishing with the panel shown, and a retry click.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adobe.android.ui.widget.AdobeContentLoadingProgressBar;
import com.aviary.android.feather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoaderViewHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadingShowsTheRightSpinnerAndRetryIsWired() {
        FrameLayout root = new FrameLayout(context);
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        refresh.setId(View.generateViewId());
        root.addView(refresh);
        FrameLayout panel = new FrameLayout(context);
        panel.setId(View.generateViewId());
        ProgressBar panelProgress = new ProgressBar(context);
        // The panel's children use the app's fixed ids because the helper finds them inside the
        // panel by those ids, not by ids passed in.
        panelProgress.setId(R.id.no_connection_progress);
        Button retry = new Button(context);
        retry.setId(R.id.no_connection_retry);
        panel.addView(panelProgress);
        panel.addView(retry);
        root.addView(panel);
        AdobeContentLoadingProgressBar progress = new AdobeContentLoadingProgressBar(context);
        progress.setId(View.generateViewId());
        // Starting as GONE shows that the VISIBLE state checked below comes from the helper.
        progress.setVisibility(View.GONE);
        root.addView(progress);

        LoaderViewHelper helper = new LoaderViewHelper(root, refresh.getId(), panel.getId(), progress.getId());
        assertEquals(R.id.no_connection_retry, helper.getNoConnectionId());

        // with the no-connection panel hidden, a load shows the main spinner at once
        helper.hideNoConnection();
        helper.updateState(true, true, false);
        // Pull-to-refresh is turned off while a load is running.
        assertFalse(refresh.isEnabled());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // with the panel showing, the panel's own spinner tells the loading state
        helper.showNoConnection();
        helper.updateState(true, true, false);
        assertEquals(View.VISIBLE, panelProgress.getVisibility());
        helper.updateState(false, false, false);
        assertEquals(View.INVISIBLE, panelProgress.getVisibility());
        assertTrue(refresh.isEnabled());

        // A one-element array lets the lambda record the click, since captured locals must be
        // effectively final.
        final boolean[] retried = {false};
        helper.setRetryListener(v -> retried[0] = true);
        retry.performClick();
        assertTrue(retried[0]);
    }
}
