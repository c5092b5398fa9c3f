/*
 * Holds the load-more row's button and progress bar, looked up once when the holder is created so
 * binding needs no further lookups.
 */
package com.aviary.android.feather.streams;

import android.view.View;
import android.widget.ProgressBar;

import com.aviary.android.feather.R;

public class LoadMoreViewHolder extends BaseStreamViewHolder {
    public final View loadMoreButton;
    public final ProgressBar progressBar;

    public LoadMoreViewHolder(View view) {
        super( view );
        loadMoreButton = view.findViewById( R.id.loadMoreButton );
        // Throws ClassCastException if the view with this id is not a ProgressBar.
        progressBar = ( (ProgressBar) view.findViewById( R.id.progress ) );
    }
}
