/*
 * Draws a round stroked button with a chevron that turns half a circle and changes color when
 * toggled between collapsed and expanded. setExpanded either runs a 200 ms animator, whose updates
 * feed updateAnimation to set the rotation angle and paint color, or jumps straight to the end
 * values. onBoundsChange rebuilds the chevron path for the current size, and draw rotates it about
 * the center. Stroke width and both colors are static, read from the first Context passed in, and
 * shared by every instance.
 */
package com.aviary.android.feather.graphics;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.adobe.android.common.util.MaxSizeHashMap;
import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;

import java.util.HashMap;

public class StreamsExpandToolsDrawable extends Drawable {
	static HashMap<Integer, Object> mBoundsCache = new MaxSizeHashMap<Integer, Object>( 10 );
	public static final int ALPHA_ENABLED = 255;
	/**
	 * Thirty percent of full opacity: 255 * 0.3 = 76.5, truncated to 76.
	 */
	public static final int ALPHA_DISABLED = (int) ( 255 * 0.3f );
	@SuppressWarnings("unused")
	private static final String TAG = "ToolsDrawable";

	private final Paint mPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	private boolean mEnabled = true;
	private boolean mExpanded;
	private static int sStopColor;
	private Path mPath;
	private float mAnimationValue = 0;
	private static float sStrokeSize;
	private static int sPaintColor;
	/**
	 * Guards the static stroke and colors so only the first constructor call computes them; later
	 * contexts with another density or theme do not change them.
	 */
	private static boolean initialized = false;
	private final ValueAnimator mAnimator = new ValueAnimator();

	public StreamsExpandToolsDrawable( Context context ) {

		mAnimator.setDuration( 200 );
		mAnimator.setInterpolator( new AccelerateDecelerateInterpolator() );
		mAnimator.addUpdateListener( this::updateAnimation );

		if ( !initialized ) {
			sStrokeSize = 2.2f * context.getResources().getDisplayMetrics().density;
			sPaintColor = ContextCompat.getColor( context, R.color.com_adobe_image_color_dark_lite38 );
			sStopColor = TintHelper.getColorFromAttr( context, R.attr.colorAccent );
			initialized = true;
		}
		mPaint.setStrokeWidth( sStrokeSize );
		mPaint.setColor( sPaintColor );

		mPath = new Path();
	}

	public static void clearCache() {
		mBoundsCache.clear();
	}

	void updateAnimation( final ValueAnimator animation ) {
		mAnimationValue = (Float) animation.getAnimatedValue();

		// Maps the 0 to 180 degree angle onto a 0 to 1 blend, so 90 degrees gives a color halfway
		// between the rest color and the accent color.
		float fraction = mAnimationValue / 180.0f;

		ArgbEvaluator evaluator = new ArgbEvaluator();
		int mColor = (Integer) ( evaluator.evaluate( fraction, sPaintColor, sStopColor ) );
		mPaint.setColor( mColor );
		mPaint.setAlpha( mEnabled ? ALPHA_ENABLED : ALPHA_DISABLED );
		invalidateSelf();
	}

	@Override
	public void draw( Canvas canvas ) {

		if ( getBounds().isEmpty() ) return;

		Rect bounds = getBounds();

		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setStrokeWidth( sStrokeSize );
		// Inset by half the stroke so the ring stays inside the bounds: width 96 with a 4.4 px
		// stroke gives radius 48 - 2.2 = 45.8.
		canvas.drawCircle( bounds.centerX(), bounds.centerY(), bounds.width() / 2 - mPaint.getStrokeWidth() / 2.0f, mPaint );

		canvas.save();
		canvas.rotate( mAnimationValue, bounds.centerX(), bounds.centerY() );
		canvas.drawPath( mPath, mPaint );
		canvas.restore();
	}

	@Override
	public int getIntrinsicHeight() {
		return 96;
	}

	@Override
	public int getIntrinsicWidth() {
		return 96;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected void onBoundsChange( Rect bounds ) {
		super.onBoundsChange( bounds );

		if ( bounds.width() > 0 && bounds.height() > 0 ) {
			// For width 96: size 38, x = 29 and y = (96 - 19) / 2 = 38, so the chevron runs
			// (29,38) to (48,57) to (67,38); every value comes from the width alone.
			int size = (int) ( bounds.width() / 2.5 );
			float x = ( bounds.width() - size ) / 2;
			float y = ( bounds.width() - size / 2 ) / 2;

			// chevron path, rotated in draw() by the animation value
			mPath.rewind();
			mPath.moveTo( x, y );
			mPath.lineTo( x + size / 2, y + size / 2 );
			mPath.lineTo( x + size, y );
		}
	}

	@Override
	protected boolean onStateChange( int[] state ) {
		boolean needsInvalidation = false;
		boolean enabled = false;

		for ( int n = 0; n < state.length; n++ ) {
			if ( state[n] == android.R.attr.state_enabled ) {
				enabled = true;
				break;
			}
		}

		if ( mEnabled != enabled ) {
			mEnabled = enabled;
			setAlpha( mEnabled ? ALPHA_ENABLED : ALPHA_DISABLED );
			needsInvalidation = true;
		}
		// True only when the enabled flag actually flipped, telling the framework to redraw.
		return needsInvalidation;
	}

	public void reset() {
		setExpanded( false, false );
	}

	@Override
	public void setAlpha( int alpha ) {
		mPaint.setAlpha( alpha );
	}

	@Override
	public void setColorFilter( ColorFilter cf ) {}

	public void setExpanded( boolean expanded, boolean animate ) {
		if ( mExpanded != expanded ) {
			mExpanded = expanded;
			// Cancel first so a reversal mid-animation restarts from the current angle instead of
			// running alongside the old animation.
			mAnimator.cancel();

			if ( animate ) {
				mAnimator.setFloatValues( mAnimationValue, expanded ? 180f : 0f );
				mAnimator.start();
			} else {
				// Without animation no update callback runs, so the angle and color are set here
				// directly.
				mAnimationValue = expanded ? 180f : 0f;
				mPaint.setColor( expanded ? sStopColor : sPaintColor );
				mPaint.setAlpha( mEnabled ? ALPHA_ENABLED : ALPHA_DISABLED );
				invalidateSelf();
			}
		}
	}

	public void setNumActions( int value ) {}
}
