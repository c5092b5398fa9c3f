/*
 * Event that carries whether scrolling should be enabled. toString prints the value under the key
 * enableScroll.
 */
package com.aviary.android.feather.b;

public class ToggleScrollEvent
{
	protected boolean scrollEnabled;

	public ToggleScrollEvent( boolean scrollEnabled )
	{
		this.scrollEnabled = scrollEnabled;
	}

	public boolean isScrollEnabled()
	{
		return scrollEnabled;
	}

	@Override
	public String toString()
	{
		return "ToggleScrollEvent{" + "enableScroll=" + scrollEnabled + '}';
	}
}
