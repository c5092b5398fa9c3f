/*
 * Click listener for one stream item. It opens StreamFragment's feedback dialog with the item's
 * view holder, a name captured at creation and the clicked view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class FragmentHolderClickListener implements View.OnClickListener {
    private final StreamFragment fragment;
    private final StreamItemViewHolder holder;
    /**
     * Captured once, so if the holder is rebound to other data, a new listener must be set to pass
     * the new name.
     */
    private final String name;

    private FragmentHolderClickListener(final StreamFragment fragment, final StreamItemViewHolder holder, final String name) {
        this.fragment = fragment;
        this.holder = holder;
        this.name = name;
    }

    public static View.OnClickListener create(final StreamFragment fragment, final StreamItemViewHolder holder, final String name) {
        return new FragmentHolderClickListener(fragment, holder, name);
    }

    @Override
    public void onClick(final View v) {
        // The holder passed here is the captured one; it is not looked up from the clicked view v.
        fragment.openFeedbackDialog(holder, name, v);
    }
}
