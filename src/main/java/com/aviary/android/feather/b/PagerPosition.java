/*
 * Mutable pair of a ViewPager and a position index, both exposed as public fields.
 */
package com.aviary.android.feather.b;

import android.support.v4.view.ViewPager;

public class PagerPosition
{
	public int position;
	public ViewPager pager;

	public PagerPosition( int position, ViewPager pager )
	{
		this.position = position;
		this.pager = pager;
	}
}
