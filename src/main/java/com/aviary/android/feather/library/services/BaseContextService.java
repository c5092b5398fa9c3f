/*
 * Base of the services that the editor's controller holds: each keeps the controller it was made
 * for until dispose.
 */
package com.aviary.android.feather.library.services;

import com.aviary.android.feather.headless.utils.IDisposable;

public abstract class BaseContextService implements IDisposable {

	private IAviaryController mContext;

	protected BaseContextService( IAviaryController context ) {
		mContext = context;
	}

	public IAviaryController getContext() {
		return mContext;
	}

	/** Lets the controller go. */
	@Override
	public void dispose() {
		mContext = null;
	}
}
