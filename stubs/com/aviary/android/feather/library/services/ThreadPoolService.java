/*
 * Stand-in for the image editor's thread pool service (the editor is not in the first commit):
 * only the task type that its callers extend, a call run with the controller and its parameters.
 */
package com.aviary.android.feather.library.services;

public class ThreadPoolService {

	public abstract static class BackgroundCallable<I, O> {

		public abstract O call( IAviaryController context, I params );
	}
}
