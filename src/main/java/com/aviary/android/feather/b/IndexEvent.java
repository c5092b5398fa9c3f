/*
 * Immutable event that carries a single int index.
 */
package com.aviary.android.feather.b;

public class IndexEvent
{
	public final int index;

	public IndexEvent( int index )
	{
		this.index = index;
	}
}
