/*
 * Click listener that passes every clicked view to onGridClick on the captured GridFragment, which
 * decides what the click does.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class GridClickListener implements View.OnClickListener {
    private final GridFragment fragment;

    public static View.OnClickListener create(GridFragment fragment) {
        return new GridClickListener(fragment);
    }

    private GridClickListener(GridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onGridClick(view);
    }
}
