/*
 * Coordinates a screen's swipe-to-refresh layout, its no-connection panel and its progress bar
 * from one loading state. Any of them may be missing. Each one is null-checked, except that a
 * present swipe layout assumes the progress bar is also present. updateState is the central call:
 * it enables or disables refresh, and it chooses between the panel's own spinner and the main
 * progress bar.
 */
package com.aviary.android.feather.widget;

import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.adobe.android.ui.widget.AdobeContentLoadingProgressBar;

public class LoaderViewHelper {
    NoConnectionView noConnectionView;
    SwipeRefreshLayout swipeRefresh;
    AdobeContentLoadingProgressBar progressBar;


    public LoaderViewHelper(View view, @IdRes int swipeRefreshId, @IdRes int noConnectionId, @IdRes int progressId) {
        this(view, (SwipeRefreshLayout) view.findViewById(swipeRefreshId), noConnectionId, progressId);
    }

    public LoaderViewHelper(View view, SwipeRefreshLayout swipeRefresh, @IdRes int noConnectionId, @IdRes int progressId) {
        this.swipeRefresh = swipeRefresh;

        // The panel is wrapped only when its view exists, so the panel methods below do nothing
        // without it.
        if (view.findViewById(noConnectionId) != null) {
            noConnectionView = new NoConnectionView(view.findViewById(noConnectionId));
        }

        progressBar = (AdobeContentLoadingProgressBar) view.findViewById(progressId);
    }

    public void hideNoConnection() {
        if (noConnectionView != null) {
            noConnectionView.hide();
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(listener);
        }
    }

    public void setRetryListener(View.OnClickListener listener) {
        if (noConnectionView != null) {
            noConnectionView.setRetryListener(listener);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        if (hasSwipeRefresh()) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    public void updateState(boolean loading, boolean immediate, boolean refreshing) {

        boolean hasNoConnection = false;

        // Pull-to-refresh is disabled during a load. When loading ends, any running refresh
        // spinner is stopped.
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(!loading);
            if (!loading) {
                swipeRefresh.setRefreshing(false);
            }
        }

        // A visible no-connection panel shows the loading state through its own spinner. It also
        // stops the main progress bar from being shown or hidden below.
        if (noConnectionView != null) {
            hasNoConnection = noConnectionView.isVisible();
            if (hasNoConnection) {
                noConnectionView.setProgressVisible(loading);
            }
        }

        Log.v("LoaderViewHelper", "showing=" + hasNoConnection);


        if (!hasNoConnection) {

            if (swipeRefresh != null) {
                // Shows the bar only when loading, when no pull-refresh spinner is already
                // running, and when refreshing is false. For loading=true, immediate=true and
                // refreshing=false, it calls showNow. With refreshing=true it neither shows nor
                // hides. Not loading, or a spinner already running, hides it.
                if (loading && !swipeRefresh.isRefreshing()) {
                    if (immediate) {
                        if (!refreshing) {
                            progressBar.showNow();
                        }
                    } else {
                        Log.d("LoaderViewHelper", "progress.show: " + refreshing);

                        if (!refreshing) {
                            progressBar.show();
                        }
                    }
                } else {
                    Log.d("LoaderViewHelper", "progress.hide");
                    progressBar.hide();
                }
            } else {
                // Without a swipe layout, the refreshing flag is ignored and only loading and
                // immediate matter.
                if (progressBar != null) {
                    if (loading) {
                        if (immediate) {
                            progressBar.showNow();
                        } else {
                            progressBar.show();
                        }
                    } else {
                        progressBar.hide();
                    }
                }
            }
        }

    }

    public void showNoConnection() {
        if (null != noConnectionView) {
            noConnectionView.show();
        }
    }

    public boolean isRefreshing() {
        return swipeRefresh != null && swipeRefresh.isRefreshing();
    }

    public boolean hasSwipeRefresh() {
        return swipeRefresh != null;
    }

    @IdRes
    public int getNoConnectionId() {
        if (null != noConnectionView) {
            return noConnectionView.getRetryId();
        }

        // Returns -1 when there is no panel instead of a view id.
        return -1;
    }
}
