/*
 * A Runnable that calls postAvatarMissingEvent on the profile fragment each time it runs. It holds
 * no other state.
 */
package com.aviary.android.feather.streams;

final class ResetRunnable implements Runnable {
	private final ProfileFragment owner;

	private ResetRunnable( final ProfileFragment owner ) {
		this.owner = owner;
	}

	public static Runnable create( final ProfileFragment owner ) {
		return new ResetRunnable( owner );
	}

	@Override
	public void run() {
		owner.postAvatarMissingEvent();
	}
}
