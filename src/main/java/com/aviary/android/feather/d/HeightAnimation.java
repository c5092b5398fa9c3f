/*
 * Animation that sets a view's layout height on each frame. When expanding, the height grows from
 * zero to targetHeight; when collapsing, it shrinks from the height the view had at construction
 * down to zero.
 */
package com.aviary.android.feather.d;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;

public class HeightAnimation extends Animation
{
	final int targetHeight;
	final WeakReference<View> viewRef;
	final int startHeight;
	final boolean expanding;

	public HeightAnimation( View v, int targetHeight, boolean expanding )
	{
		// Held weakly so the animation does not keep the view alive. Frames after the view is
		// collected change nothing.
		this.viewRef = new WeakReference<View>( v );
		this.targetHeight = targetHeight;
		this.expanding = expanding;
		// Captured once at construction. If the view has not been laid out yet, this is 0 and
		// collapsing leaves the height at 0.
		this.startHeight = v.getHeight();
	}

	@Override
	protected void applyTransformation( float interpolatedTime, Transformation t )
	{
		int newHeight;

		if ( expanding )
		{
			// Expansion always starts from 0 rather than the current height. For example, a target
			// of 200 at time 0.5 gives 100.
			newHeight = ( int ) ( targetHeight * interpolatedTime );
		}
		else
		{
			newHeight = ( int ) ( startHeight * ( 1 - interpolatedTime ) );
		}

		View view = viewRef.get();
		if ( null != view )
		{
			view.getLayoutParams().height = newHeight;
			view.requestLayout();
		}
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}
}
