/*
 * Routes popup menu clicks on a stream item to that item's holder through onMenuItemSelected, one
 * listener per holder.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class StreamItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    private final StreamItemViewHolder holder;

    private StreamItemMenuClickListener(StreamItemViewHolder holder) {
        this.holder = holder;
    }

    public static PopupMenu.OnMenuItemClickListener create(StreamItemViewHolder holder) {
        return new StreamItemMenuClickListener(holder);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The boolean comes straight from the holder and tells PopupMenu whether the click was
        // handled.
        return this.holder.onMenuItemSelected(item);
    }
}
