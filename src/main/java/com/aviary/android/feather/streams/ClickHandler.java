/*
 * A click listener that sends every click to the fragment's onAddPhotoClicked, together with the
 * clicked view.
 */
package com.aviary.android.feather.streams;

import android.view.View;

final class ClickHandler implements View.OnClickListener {
	private final ProfileFragment owner;

	private ClickHandler( final ProfileFragment owner ) {
		this.owner = owner;
	}

	public static View.OnClickListener create( final ProfileFragment owner ) {
		return new ClickHandler( owner );
	}

	@Override
	public void onClick( final View invoker ) {
		owner.onAddPhotoClicked( invoker );
	}
}
