/*
 * Turns a long press on a row into a drag. The long press records the pressed row, and from then
 * on every touch event is swallowed until the finger lifts. The row under the finger then becomes
 * the drop target, and the drop listener gets both positions. A cancelled touch ends the drag with
 * no drop.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are moved by a long press and a drag to another row; the drop listener
 * moves the data.
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop( int from, int to );
	}

	private DropListener dropListener;
	private int dragFrom = INVALID_POSITION;
	private final GestureDetector detector;

	public TouchInterceptor( Context context, AttributeSet attrs ) {
		super( context, attrs );
		detector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress( MotionEvent e ) {
				// A long press outside any row yields INVALID_POSITION, so no drag starts.
				dragFrom = pointToPosition( (int) e.getX(), (int) e.getY() );
			}
		} );
	}

	public void setDropListener( DropListener listener ) {
		dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev ) {
		if ( dragFrom == INVALID_POSITION ) {
			detector.onTouchEvent( ev );
			return super.onInterceptTouchEvent( ev );
		}
		endDrag( ev );
		return true;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev ) {
		if ( dragFrom == INVALID_POSITION ) {
			detector.onTouchEvent( ev );
			return super.onTouchEvent( ev );
		}
		endDrag( ev );
		return true;
	}

	private void endDrag( MotionEvent ev ) {
		int action = ev.getActionMasked();
		if ( action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL ) return;
		int from = dragFrom;
		// Cleared before the cancel check, so that a cancelled gesture still ends the drag.
		dragFrom = INVALID_POSITION;
		if ( action == MotionEvent.ACTION_CANCEL ) return;
		int to = pointToPosition( (int) ev.getX(), (int) ev.getY() );
		if ( to == INVALID_POSITION ) {
			// A release off the rows drops at the first row if it is above the top edge, and at
			// the last row otherwise.
			to = ev.getY() < 0 ? 0 : getCount() - 1;
		}
		if ( to != from && dropListener != null ) {
			dropListener.drop( from, to );
		}
	}
}
