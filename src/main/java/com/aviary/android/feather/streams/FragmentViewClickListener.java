/*
 * Sends clicks on a view, with the clicked view, to StreamFragment's toolbar-click handler.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class FragmentViewClickListener implements View.OnClickListener {
    private final StreamFragment fragment;

    private FragmentViewClickListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final StreamFragment fragment) {
        return new FragmentViewClickListener(fragment);
    }

    @Override
    public void onClick(final View v) {
        // The clicked view is passed so the fragment can tell which toolbar view was tapped.
        fragment.onToolbarClick(v);
    }
}
