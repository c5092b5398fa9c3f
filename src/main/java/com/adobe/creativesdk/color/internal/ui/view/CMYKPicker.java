/*
 * Draws four vertical CMYK sliders, each a gradient bar with a round knob, and keeps them in step
 * with the shared ColorController. A touch selects a bar and dragging moves its knob. The knob's
 * position becomes a 0-1 amount, and the new color is sent to the controller as HSV. When the
 * controller reports a new selection, or a color change from another source, the view reads the
 * current color back, converts it to CMYK and moves the knobs. Positions only take effect after
 * onSizeChanged, because bars and knobs are laid out from the view size.
 */
package com.adobe.creativesdk.color.internal.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.controller.ColorController.ColorObserver;
import com.adobe.creativesdk.color.internal.controller.ColorController.ColorSource;
import com.adobe.creativesdk.color.internal.convert.ColorSpaceConverter;

public class CMYKPicker extends View implements ColorObserver, ColorSource {

	private Rect viewBounds;

	/**
	 * Knob radius in pixels. It is also the touch distance within which a knob counts as hit.
	 */
	private float radius;
	/**
	 * Channel amounts, each kept within 0-1.
	 */
	private float cyan;
	private float magenta;
	private float yellow;
	private float black;

	private RectF cyanBar = new RectF();
	private RectF magentaBar = new RectF();
	private RectF yellowBar = new RectF();
	private RectF blackBar = new RectF();

	private Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint cyanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint magentaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private PointF cyanKnob = new PointF();
	private PointF magentaKnob = new PointF();
	private PointF yellowKnob = new PointF();
	private PointF blackKnob = new PointF();

	/**
	 * The bar being dragged: 1-4 for cyan through black, or -1 for none.
	 */
	private int activeBar;

	// Constructors
	public CMYKPicker(Context context) {
		super(context);
		viewBounds = new Rect();
		readAttributes(context, null, 0);
	}

	/**
	 * Use default style
	 */
	public CMYKPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewBounds = new Rect();
		readAttributes(context, attrs, 0);
	}

	public CMYKPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		viewBounds = new Rect();
		readAttributes(context, attrs, defStyle);
	}

	/**
	 * Checks the bars in cyan, magenta, yellow, black order. It returns the first bar whose
	 * rectangle contains the point or whose knob center is within radius of it, so where two areas
	 * overlap the earlier bar wins. The result is 1 to 4 in that order, or -1 when nothing is hit.
	 */
	private int hitTest(float x, float y) {
		int bar = -1;

		PointF c = new PointF(x - cyanKnob.x, y - cyanKnob.y);
		PointF m = new PointF(x - magentaKnob.x, y - magentaKnob.y);
		PointF yl = new PointF(x - yellowKnob.x, y - yellowKnob.y);
		PointF k = new PointF(x - blackKnob.x, y - blackKnob.y);

		float dc = c.length();
		float dm = m.length();
		float dy = yl.length();
		float dk = k.length();

		if (cyanBar.contains(x, y) || dc <= radius) {
			bar = 1;
		} else if (magentaBar.contains(x, y) || dm <= radius) {
			bar = 2;
		} else if (yellowBar.contains(x, y) || dy <= radius) {
			bar = 3;
		} else if (blackBar.contains(x, y) || dk <= radius) {
			bar = 4;
		}

		return bar;
	}

	/**
	 * The controller gives saturation and value as 0-1. After conversion to CMYK, setColor
	 * repositions the knobs, rebuilds the gradients and redraws.
	 */
	private void syncFromController() {
		float[] color = ColorController.getInstance().getCurrentColor();
		float[] cmyk = new float[4];

		ColorSpaceConverter.hsvToCmyk(color[0], color[1], color[2], cmyk);

		setColor(cmyk);
	}

	/**
	 * The knob's y is clamped into its bar before the amounts are recomputed. All four gradients
	 * are then rebuilt, because each bar previews the other three channels. The color goes to the
	 * controller last, with this view as the source.
	 */
	private void moveKnob(int bar, float x, float y) {
		if (bar == 1) {
			cyanKnob.y = Math.min(y, cyanBar.bottom);
			cyanKnob.y = Math.max(cyanKnob.y, cyanBar.top);

			updateValuesFromKnobs();
			updateGradients();
			invalidate();

			pushColorToController();
		} else if (bar == 2) {
			magentaKnob.y = Math.min(y, magentaBar.bottom);
			magentaKnob.y = Math.max(magentaKnob.y, magentaBar.top);

			updateValuesFromKnobs();
			updateGradients();
			invalidate();

			pushColorToController();
		} else if (bar == 3) {
			yellowKnob.y = Math.min(y, yellowBar.bottom);
			yellowKnob.y = Math.max(yellowKnob.y, yellowBar.top);

			updateValuesFromKnobs();
			updateGradients();
			invalidate();

			pushColorToController();
		} else if (bar == 4) {
			blackKnob.y = Math.min(y, blackBar.bottom);
			blackKnob.y = Math.max(blackKnob.y, blackBar.top);

			updateValuesFromKnobs();
			updateGradients();
			invalidate();

			pushColorToController();
		}
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CreativeSDKColorCMYKPicker, defStyle, 0);
		Resources r = getContext().getResources();

		// Uses the library's default selector radius when the attribute is absent.
		radius = ta.getDimensionPixelSize(R.styleable.CreativeSDKColorCMYKPicker_csdkcolor_Knob_radius_cmyk, r.getDimensionPixelSize(R.dimen.csdkcolor_csdkcolor_selector_radius));
		ta.recycle();

		knobPaint.setColor(Color.WHITE);
	}

	/**
	 * Each bar shades from its own channel at 1.0 at the top to 0.0 at the bottom, while the other
	 * three channels keep their current values. This matches the knob mapping, where a higher knob
	 * means more of that channel.
	 */
	private void updateGradients() {
		// Cyan gradient
		int cyanColorStart = ColorSpaceConverter.cmykToRgb(1.0f, magenta, yellow, black);
		int cyanColorEnd = ColorSpaceConverter.cmykToRgb(0.0f, magenta, yellow, black);
		LinearGradient cyanGradient = new LinearGradient(cyanBar.left, cyanBar.top, cyanBar.left, cyanBar.bottom,
				cyanColorStart, cyanColorEnd, Shader.TileMode.REPEAT);
		cyanPaint.setShader(cyanGradient);

		// Magenta gradient
		int magentaColorStart = ColorSpaceConverter.cmykToRgb(cyan, 1.0f, yellow, black);
		int magentaColorEnd = ColorSpaceConverter.cmykToRgb(cyan, 0.0f, yellow, black);
		LinearGradient magentaGradient = new LinearGradient(magentaBar.left, magentaBar.top, magentaBar.left,
				magentaBar.bottom, magentaColorStart, magentaColorEnd, Shader.TileMode.REPEAT);
		magentaPaint.setShader(magentaGradient);

		// Yellow gradient
		int yellowColorStart = ColorSpaceConverter.cmykToRgb(cyan, magenta, 1.0f, black);
		int yellowColorEnd = ColorSpaceConverter.cmykToRgb(cyan, magenta, 0.0f, black);
		LinearGradient yellowGradient = new LinearGradient(yellowBar.left, yellowBar.top, yellowBar.left,
				yellowBar.bottom, yellowColorStart, yellowColorEnd, Shader.TileMode.REPEAT);
		yellowPaint.setShader(yellowGradient);

		// Black gradient
		int blackColorStart = ColorSpaceConverter.cmykToRgb(cyan, magenta, yellow, 1.0f);
		int blackColorEnd = ColorSpaceConverter.cmykToRgb(cyan, magenta, yellow, 0.0f);
		LinearGradient blackGradient = new LinearGradient(blackBar.left, blackBar.top, blackBar.left, blackBar.bottom,
				blackColorStart, blackColorEnd, Shader.TileMode.REPEAT);
		blackPaint.setShader(blackGradient);
	}

	/**
	 * Each knob sits on its bar's center line. Its y maps 0 to the bar bottom and 1 to the top: a
	 * bar from 16 to 384 (height 368) with cyan at 0.5 puts the knob at 384 - 184 = 200.
	 */
	private void layoutKnobs() {
		cyanKnob.x = 0.2f * viewBounds.width();
		cyanKnob.y = cyanBar.bottom - (cyan * cyanBar.height());

		magentaKnob.x = 0.4f * viewBounds.width();
		magentaKnob.y = magentaBar.bottom - (magenta * magentaBar.height());

		yellowKnob.x = 0.6f * viewBounds.width();
		yellowKnob.y = yellowBar.bottom - (yellow * yellowBar.height());

		blackKnob.x = 0.8f * viewBounds.width();
		blackKnob.y = blackBar.bottom - (black * blackBar.height());
	}

	/**
	 * The inverse of layoutKnobs: on that same bar, a knob at y 200 gives (384 - 200) / 368 = 0.5.
	 * Results are clamped to 0-1.
	 */
	private void updateValuesFromKnobs() {
		float cyanAmount = (cyanBar.bottom - cyanKnob.y) / cyanBar.height();
		float magentaAmount = (magentaBar.bottom - magentaKnob.y) / magentaBar.height();
		float yellowAmount = (yellowBar.bottom - yellowKnob.y) / yellowBar.height();
		float blackAmount = (blackBar.bottom - blackKnob.y) / blackBar.height();

		cyanAmount = Math.max(Math.min(cyanAmount, 1.0f), 0.0f);
		magentaAmount = Math.max(Math.min(magentaAmount, 1.0f), 0.0f);
		yellowAmount = Math.max(Math.min(yellowAmount, 1.0f), 0.0f);
		blackAmount = Math.max(Math.min(blackAmount, 1.0f), 0.0f);

		cyan = cyanAmount;
		magenta = magentaAmount;
		yellow = yellowAmount;
		black = blackAmount;
	}

	/**
	 * The four amounts are converted to HSV and sent with colorWidgetChangeOnly set, so the
	 * controller may also forward the change to external listeners.
	 */
	private void pushColorToController() {
		float[] cmyk = new float[] { cyan, magenta, yellow, black };
		float[] hsv = new float[3];
		ColorSpaceConverter.rgbToHsv(cmyk[0], cmyk[1], cmyk[2], cmyk[3], hsv);
		ColorController.getInstance().setColor(hsv, this, true);
	}

	// ColorObserver Implementation Methods
	@Override
	public void onSelectionChanged(ColorSource source) {
		// A new selection always reloads the color, whatever its source.
		syncFromController();
	}

	@Override
	public void onColorChanged(ColorSource source) {
		// Changes this view sent itself are skipped, so the knob being dragged is not moved by the
		// round trip through HSV.
		if (source != this) {
			syncFromController();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(cyanBar, cyanPaint);
		canvas.drawCircle(cyanKnob.x, cyanKnob.y, radius, knobPaint);

		canvas.drawRect(magentaBar, magentaPaint);
		canvas.drawCircle(magentaKnob.x, magentaKnob.y, radius, knobPaint);

		canvas.drawRect(yellowBar, yellowPaint);
		canvas.drawCircle(yellowKnob.x, yellowKnob.y, radius, knobPaint);

		canvas.drawRect(blackBar, blackPaint);
		canvas.drawCircle(blackKnob.x, blackKnob.y, radius, knobPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full size the parent offers in each dimension, whatever the measure mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Bars are centered at 20, 40, 60 and 80 percent of the width, each 4 percent wide, and
		// run from 4 to 96 percent of the height. In a 500 by 400 view, the cyan bar spans x
		// 90-110 and y 16-384.
		viewBounds.set(0, 0, w, h);

		// Determine the bar positions
		float cyanBarPos = 0.2f * viewBounds.width();
		float magentaBarPos = 0.4f * viewBounds.width();
		float yellowBarPos = 0.6f * viewBounds.width();
		float blackBarPos = 0.8f * viewBounds.width();
		float barTop = 0.04f * viewBounds.height();
		float barBottom = 0.96f * viewBounds.height();

		cyanBar.set(cyanBarPos - (0.02f * viewBounds.width()), barTop, cyanBarPos + (0.02f * viewBounds.width()),
				barBottom);
		magentaBar.set(magentaBarPos - (0.02f * viewBounds.width()), barTop, magentaBarPos
				+ (0.02f * viewBounds.width()), barBottom);
		yellowBar.set(yellowBarPos - (0.02f * viewBounds.width()), barTop, yellowBarPos + (0.02f * viewBounds.width()),
				barBottom);
		blackBar.set(blackBarPos - (0.02f * viewBounds.width()), barTop, blackBarPos + (0.02f * viewBounds.width()),
				barBottom);

		// Knobs depend on the new bar rectangles, and the gradients on their coordinates, so both
		// are rebuilt after the bars.
		layoutKnobs();
		updateGradients();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activeBar = hitTest(x, y);
			// A touch that misses every bar and knob leaves activeBar at -1, so moves are ignored
			// until the next down.
			if (activeBar > 0) {
				moveKnob(activeBar, x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeBar > 0) {
				moveKnob(activeBar, x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			activeBar = -1;
			break;
		// Cancel and other actions change nothing and leave activeBar as it was.
		case MotionEvent.ACTION_CANCEL:
		default:
		}

		// Returning true for every event, even a missed ACTION_DOWN, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	/**
	 * Expects cyan, magenta, yellow and black at indices 0-3 and clamps each to 0-1. It does not
	 * notify the controller.
	 */
	public void setColor(float[] color) {
		cyan = Math.max(Math.min(color[0], 1.0f), 0.0f);
		magenta = Math.max(Math.min(color[1], 1.0f), 0.0f);
		yellow = Math.max(Math.min(color[2], 1.0f), 0.0f);
		black = Math.max(Math.min(color[3], 1.0f), 0.0f);

		layoutKnobs();
		updateGradients();
		invalidate();
	}
}
