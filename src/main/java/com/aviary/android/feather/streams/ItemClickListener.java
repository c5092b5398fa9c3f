/*
 * A click listener that binds one view holder to its StreamAdapter. A click reports both that
 * holder and the clicked view to onProjectClick.
 */
package com.aviary.android.feather.streams;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	private final ExploreFragment.StreamAdapter owner;
	private final RecyclerView.ViewHolder holder;

	private ItemClickListener( final ExploreFragment.StreamAdapter owner, final RecyclerView.ViewHolder holder ) {
		this.owner = owner;
		this.holder = holder;
	}

	/**
	 * Each holder needs its own listener, because the holder is fixed when the listener is
	 * created.
	 */
	public static View.OnClickListener create( final ExploreFragment.StreamAdapter owner, final RecyclerView.ViewHolder item ) {
		return new ItemClickListener( owner, item );
	}

	@Override
	public void onClick( final View invoker ) {
		owner.onProjectClick( holder, invoker );
	}
}
