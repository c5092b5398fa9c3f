/*
 * An object that holds resources until dispose is called.
 */
package com.aviary.android.feather.headless.utils;

public interface IDisposable {

	void dispose();
}
