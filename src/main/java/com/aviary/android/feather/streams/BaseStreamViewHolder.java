/*
 * Common view holder type for stream list rows; it only passes the row view up to
 * RecyclerView.ViewHolder.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseStreamViewHolder extends RecyclerView.ViewHolder {
    public BaseStreamViewHolder(View view) {
        super( view );
    }
}
