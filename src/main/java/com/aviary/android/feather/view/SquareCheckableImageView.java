/*
 * A checkable image view that measures itself square from its width and draws a translucent blue
 * over its image while checked.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * A grid thumbnail: as tall as it is wide, tinted while checked.
 */
public class SquareCheckableImageView extends ImageView implements Checkable {

	/**
	 * Alpha is 110 of 255, so the image shows through the tint.
	 */
	private static final int CHECKED_TINT = Color.argb( 110, 0, 150, 255 );
	private boolean checked;

	public SquareCheckableImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// Passing the width spec for both sides makes the height follow the width.
		super.onMeasure( widthMeasureSpec, widthMeasureSpec );
	}

	@Override
	public void setChecked( boolean checked ) {
		// Redraws only when the state actually changes.
		if ( this.checked != checked ) {
			this.checked = checked;
			invalidate();
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked( !checked );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		// The tint is drawn after the image, so it lies over it.
		if ( checked ) canvas.drawColor( CHECKED_TINT );
	}
}
