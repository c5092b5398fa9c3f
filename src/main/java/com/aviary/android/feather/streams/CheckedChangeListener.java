/*
 * Forwards a change in a checked-text group to the profile fragment's onTabChanged. The group and
 * the checked value are passed unchanged.
 */
package com.aviary.android.feather.streams;

import com.aviary.android.feather.view.AdobeCheckedTextGroup;

final class CheckedChangeListener implements AdobeCheckedTextGroup.OnCheckedChangeListener {
	private final ProfileFragment owner;

	private CheckedChangeListener( final ProfileFragment owner ) {
		this.owner = owner;
	}

	public static AdobeCheckedTextGroup.OnCheckedChangeListener create( final ProfileFragment owner ) {
		return new CheckedChangeListener( owner );
	}

	@Override
	public void onCheckedChanged( AdobeCheckedTextGroup invoker, int invoked ) {
		// No state is kept here; every change is handed straight to the fragment.
		owner.onTabChanged( invoker, invoked );
	}
}
