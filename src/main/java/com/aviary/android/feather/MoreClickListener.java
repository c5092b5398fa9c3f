/*
 * Click listener for the fourth tray slot; it sends every click to
 * ShareTrayFragment.onMoreClicked, which opens the system chooser for the output image.
 */
package com.aviary.android.feather;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    private final ShareTrayFragment fragment;
    private MoreClickListener(ShareTrayFragment fragment) {
        this.fragment = fragment;
    }
    public static View.OnClickListener create(ShareTrayFragment fragment) {
        return new MoreClickListener(fragment);
    }
    @Override
    public void onClick(View view) {
        fragment.onMoreClicked(view);
    }
}
