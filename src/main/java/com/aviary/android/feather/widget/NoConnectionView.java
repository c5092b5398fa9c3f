/*
 * Wraps a no-connection panel's root view together with its progress bar and retry button, found
 * by fixed ids. It toggles their visibility and wires the retry click.
 */
package com.aviary.android.feather.widget;

import android.view.View;
import android.widget.ProgressBar;

import com.aviary.android.feather.R;

public class NoConnectionView {
    final View root;
    final ProgressBar progressBar;
    final View retryButton;

    public NoConnectionView(View root) {
        this.root = root;
        this.progressBar = (ProgressBar) root.findViewById(R.id.no_connection_progress);
        this.retryButton = root.findViewById(R.id.no_connection_retry);
    }

    public int getRetryId() {
        return retryButton.getId();
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the panel's space in the layout, unlike GONE. The progress bar follows
        // the same rule.
        root.setVisibility(View.INVISIBLE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("Duplicates")
    public boolean isVisible() {
        // Checks only the root's own visibility flag. A hidden ancestor still counts as visible
        // here.
        return root.getVisibility() == View.VISIBLE;
    }
}
