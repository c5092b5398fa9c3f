/*
 * A Runnable that calls notifyLastItemChanged on the profile fragment each time it runs.
 */
package com.aviary.android.feather.streams;

/**
 * It holds only the fragment reference.
 */
final class RefreshRunnable implements Runnable {
	private final ProfileFragment owner;

	private RefreshRunnable( final ProfileFragment owner ) {
		this.owner = owner;
	}

	public static Runnable create( final ProfileFragment owner ) {
		return new RefreshRunnable( owner );
	}

	@Override
	public void run() {
		owner.notifyLastItemChanged();
	}
}
