/*
 * Draws a hue/saturation color wheel with one or more draggable circular selectors and keeps them
 * in step with the shared ColorController instance. A touch picks and drags a selector. Each drag
 * turns the selector's position into a hue, from its angle, and a saturation, from its distance
 * over the wheel radius, then pushes that color to the controller. Controller callbacks move the
 * selectors when colors change elsewhere. Angle and hue are linked by a piecewise-linear warp, so
 * hues are not spread evenly around the wheel. Selector positions only mean something after
 * onSizeChanged has given each selector the wheel center and radius.
 */
package com.adobe.creativesdk.color.internal.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.creativesdk.color.AdobeColorPickerMode;
import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.controller.ColorController;

/**
 * Acts both as an observer of controller changes and as the source object it passes when
 * publishing, so callbacks can recognise its own updates by identity.
 */
public class HSPicker extends View implements ColorController.ColorObserver, ColorController.ColorSource {
    private Paint bitmapPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Bitmap wheelBitmap;
    /**
     * bitmapBounds holds the wheel image's natural size, used for measuring; viewBounds is the
     * full view rectangle, whose center becomes the wheel center.
     */
    private Rect bitmapBounds = new Rect(), viewBounds = new Rect();
    private PointF wheelCenter = new PointF();
    /**
     * Square the wheel bitmap is stretched into; its half width is the radius used for hit testing
     * and for placing selectors.
     */
    private Rect wheelBounds = new Rect();
    private float borderWidth;
    private ColorSelector selectors[], baseSelector;
    /**
     * -1 means no selector is active yet; only setActive changes it.
     */
    private int activeIndex = -1;
    private PointF touchPoint = new PointF();
    private AdobeColorPickerMode mode = AdobeColorPickerMode.THEME;
    /**
     * Set from a down that hit a selector (or the wheel) until up or cancel; move events do
     * nothing while it is false.
     */
    private boolean dragging = false;

    public HSPicker(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HSPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HSPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void startDrag() {
        // Stops parent containers such as scroll views from taking over the gesture mid-drag, then
        // moves the selector to the touch point at once instead of waiting for the first move.
        getParent().requestDisallowInterceptTouchEvent(true);
        dragging = true;
        updateDragSelection();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CreativeSDKColorColorPicker, defStyle, 0);
        // The cast requires the wheel_image attribute to be a bitmap drawable; its pixel size
        // becomes the preferred wheel size.
        final BitmapDrawable wheelBitmapDrawable = (BitmapDrawable) a
                .getDrawable(R.styleable.CreativeSDKColorColorPicker_csdkcolor_wheel_image);
        wheelBitmap = wheelBitmapDrawable.getBitmap();
        bitmapBounds.set(0, 0, wheelBitmap.getWidth(), wheelBitmap.getHeight());
        // Selector count comes from no_of_colors, default one; every selector reads the same
        // attributes, so all share images, radii and stroke width.
        int selCount = a.getInteger(R.styleable.CreativeSDKColorColorPicker_csdkcolor_no_of_colors, 1);
        selectors = new ColorSelector[selCount];
        for (int i = 0; i < selectors.length; i++) {
            selectors[i] = new ColorSelector(i, a, this, defStyle);
        }
        Resources res = getContext().getResources();
        // The attribute value wins; the dimension resource is only the fallback.
        this.borderWidth = a.getDimensionPixelSize(
                R.styleable.CreativeSDKColorColorPicker_csdkcolor_wheel_image_antialias_border,
                res.getDimensionPixelSize(R.dimen.csdkcolor_csdkcolor_wheel_image_antialias_border_default_width));
        // Recycled only after every selector constructor has read from the same array.
        a.recycle();

        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(false);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The ring is painted in the global background color over the wheel's outermost band.
        borderPaint.setColor(getResources().getColor(R.color.csdkcolor_global_background_color));
    }

    private boolean isInsideWheel(PointF point) {
        // Compares squared distances, so no square root is needed; points exactly on the rim count
        // as inside. The radius is half the wheelBounds width, so this is meaningful only after
        // onSizeChanged.
        return Math.pow(point.x - wheelCenter.x, 2) + Math.pow(point.y - wheelCenter.y, 2) <= Math.pow(
                wheelBounds.width() / 2.0, 2);
    }

    private void updateDragSelection() {
        if (dragging) {
            // Reached with dragging set only after activeIndex has been given a valid selector by
            // the down handler.
            selectors[activeIndex].dragTo(touchPoint);
        }
    }

    private void endDrag() {
        dragging = false;
        invalidate();
    }

    /**
     * Called with a wheel angle in degrees and returns a hue, undoing mapAngleToHue segment by
     * segment. Example: 143.5 falls in [122,165), so lerp gives 21.5 × 60/43 + 60 = 90. The first
     * segment's factor is 35/60.
     */
    double mapHueToAngle(double hue) {
        // Piecewise-linear mapping from an angle on the wheel, in degrees, to a hue
        if (hue < 60.0) {
            return 0.5833333333333334 * hue;
        } else if (hue < 122.0) {
            return lerp(hue, 60, 122, 35, 60);
        } else if (hue < 165.0) {
            return lerp(hue, 122, 165, 60, 120);
        } else if (hue < 218.0) {
            return lerp(hue, 165, 218, 120, 180);
        } else if (hue < 275.0) {
            return lerp(hue, 218, 275, 180, 240);
        } else if (hue < 330.0) {
            return lerp(hue, 275, 330, 240, 300);
        } else {
            return lerp(hue, 330, 360, 300, 360);
        }
    }

    double lerp(double val, double iMin, double iMax, double oMin, double oMax) {
        // Maps val linearly from [iMin, iMax] onto [oMin, oMax] without clamping; e.g. lerp(90,
        // 60, 120, 122, 165) = 30 × 43/60 + 122 = 143.5.
        return (val - iMin) * ((oMax - oMin) / (iMax - iMin)) + oMin;
    }

    public void setSelectorColor(int selIndex, float h, float s, float v) {
        // Indices at or above the selector count are ignored, which lets callers loop over a fixed
        // number of controller slots.
        if (selIndex < selectors.length) {
            selectors[selIndex].setHsv(h, s, v);
        }
    }

    @Override
    public void onSelectionChanged(ColorController.ColorSource source) {
        // Skips its own notifications, because the touch handler has already activated the
        // selector before telling the controller.
        if (source != this) {
            ColorController cc = ColorController.getInstance();
            int selIndex = cc.getSelectedIndex();
            setActive(selIndex);
        }
    }

    /**
     * Called with a hue and returns the wheel angle it is drawn at. Breakpoints map 35→60, 60→122,
     * 120→165, 180→218, 240→275, 300→330, 360→360. So hue 90 lands at 143.5°, and hues 60 to 120
     * share 43° of the wheel. The first segment's factor is 60/35.
     */
    double mapAngleToHue(double angle) {
        // Piecewise-linear mapping from a hue to an angle on the wheel, in degrees
        if (angle < 35.0) {
            return 1.7142857142857142 * angle;
        } else if (angle < 60.0) {
            return lerp(angle, 35, 60, 60, 122);
        } else if (angle < 120.0) {
            return lerp(angle, 60, 120, 122, 165);
        } else if (angle < 180.0) {
            return lerp(angle, 120, 180, 165, 218);
        } else if (angle < 240.0) {
            return lerp(angle, 180, 240, 218, 275);
        } else if (angle < 300.0) {
            return lerp(angle, 240, 300, 275, 330);
        } else {
            return lerp(angle, 300, 360, 330, 360);
        }
    }

    @Override
    public void onColorChanged(ColorController.ColorSource source) {
        ColorController cc = ColorController.getInstance();
        if (source != this) {
            //Update Active Hue
            float[] hsv = cc.getCurrentColor();
            // The active selector follows the controller's current color only when another source
            // made the change; after a local drag it already holds that color.
            setSelectorColor(activeIndex, hsv[0], hsv[1], hsv[2]);
        }
        //Update Inactive hues
        for (int i = 0; i < 5; i++) {
            if (activeIndex != i) {
                float[] hsv = cc.getColor(i);
                setSelectorColor(i, hsv[0], hsv[1], hsv[2]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is scaled into wheelBounds, which can be smaller than its natural size.
        canvas.drawBitmap(wheelBitmap, null, wheelBounds, bitmapPaint);
        // The stroke is centered on (width − borderWidth)/2, so it covers the band from the rim
        // inward by borderWidth; e.g. width 300 and border 4 give radius 148 and cover 146 to 150.
        canvas.drawCircle(wheelBounds.centerX(), wheelBounds.centerY(), (wheelBounds.width() - borderWidth) / 2.0f,
                borderPaint);
        // All triangles are drawn before any selector circle so circles sit on top; the active
        // triangle goes last so it overlaps the inactive ones.
        if (mode == AdobeColorPickerMode.THEME) {
            for (int i = 0; i < selectors.length; i++) {
                if (i != activeIndex) {
                    selectors[i].drawTriangle(canvas, false);
                }
            }
            selectors[activeIndex].drawTriangle(canvas, true);
        }
        if (mode == AdobeColorPickerMode.THEME) {
            for (int i = 0; i < selectors.length; i++) {
                if (i != activeIndex) {
                    selectors[i].drawSelector(canvas);
                }
            }
        }
        // The active selector is drawn last in either mode so it stays on top; in single-color
        // mode it is the only thing drawn over the wheel.
        selectors[activeIndex].drawSelector(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size is the wheel image plus one selector span, leaving room for a selector on
        // the rim to stick out on both sides; e.g. image 300 and span 36 give 336.
        int xrequired = bitmapBounds.width();
        int yrequired = bitmapBounds.height();
        if (selectors[0] != null) {
            xrequired += selectors[0].getSpan();
        }
        if (selectors[0] != null) {
            yrequired += selectors[0].getSpanHeight();
        }
        final int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;
        // EXACTLY takes the given size, AT_MOST caps the preferred size (336 with a 320 limit
        // gives 320), and UNSPECIFIED takes the preferred size.
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth;
        } else if (modeWidth == MeasureSpec.AT_MOST) {
            width = Math.min(xrequired, sizeWidth);
        } else {
            width = xrequired;
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        } else if (modeHeight == MeasureSpec.AT_MOST) {
            height = Math.min(yrequired, sizeHeight);
        } else {
            height = yrequired;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewBounds.set(0, 0, w, h);
        // The wheel diameter is the smallest of the padded width and height, each less one
        // selector span, and the image's own size, so the wheel never grows past its bitmap.
        // Example: 400×360 view, no padding, span 36, 300×300 image gives min(364, 300, 324, 300)
        // = 300, radius 150.
        int available = Math.min(w - getPaddingLeft() - getPaddingRight() - selectors[0].getSpan(), bitmapBounds.width());
            available = Math.min(available, Math.min(h - getPaddingTop() - getPaddingBottom()
                        - selectors[0].getSpan(), bitmapBounds.height()));
        float radius = available * 0.5f;
        // Centered on the whole view rather than the padded area.
        wheelCenter.set(viewBounds.exactCenterX(), viewBounds.exactCenterY());
        wheelBounds.set((int) (wheelCenter.x - radius), (int) (wheelCenter.y - radius), (int) (wheelCenter.x + radius),
                (int) (wheelCenter.y + radius));
        // Each setter recomputes the selector's position from its stored HSV, so selectors follow
        // the new wheel size.
        for (int i = 0; i < selectors.length; i++) {
            selectors[i].setRadius(radius);
            selectors[i].setCenter(wheelCenter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // touchPoint is shared state: the drag methods read it instead of taking the event.
        touchPoint.set(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == AdobeColorPickerMode.THEME) {
                    int touchedSelector = -1;
                    // The active selector is tested first, so it wins wherever circles overlap.
                    if (activeIndex != -1 && selectors[activeIndex].containsPoint(touchPoint)) {
                        touchedSelector = activeIndex;
                    }
                    // Others are scanned from the highest index down, matching draw order where
                    // later selectors paint over earlier ones; once the active one was hit, the
                    // touchedSelector check keeps any other from matching.
                    for (int i = selectors.length - 1; i >= 0; i--) {
                        if (touchedSelector == -1 && i != activeIndex && selectors[i].containsPoint(touchPoint)) {
                            touchedSelector = i;
                            break;
                        }
                    }
                    if (touchedSelector != -1) {
                        setActive(touchedSelector);
                        // Activates locally before notifying the controller; passing this lets
                        // onSelectionChanged ignore the echo.
                        ColorController.getInstance().setSelectedIndex(activeIndex, this);
                        startDrag();
                    }
                }
                if (mode == AdobeColorPickerMode.SINGLECOLOR) {
                    // Single-color mode drags the current active selector from any point inside
                    // the wheel, not only from its circle.
                    if (activeIndex != -1 && isInsideWheel(touchPoint)) {
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragSelection();
                break;
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drag without requesting a redraw.
                dragging = false;
                break;
        }
        // Always consumes the event so the view keeps receiving the gesture, even when a down hit
        // nothing.
        return true;
    }

    public void setActive(int selIndex) {
        if (selIndex < selectors.length) {
            // Selecting the current index again does nothing; otherwise the old selector is
            // deactivated first, so at most one is flagged active.
            if (selIndex != activeIndex) {
                if (activeIndex != -1) {
                    selectors[activeIndex].deactivate();
                }
                activeIndex = selIndex;
                selectors[activeIndex].activate();
            }
        }
    }

    public void setBase(int selIndex) {
        if (selIndex < selectors.length) {
            // Only one selector carries the base flag; the previous holder is cleared before the
            // new one is set.
            if (baseSelector != null)
                baseSelector.deselectBase();
            baseSelector = selectors[selIndex];
            baseSelector.selectBase();
        }
    }

    public void setMode(AdobeColorPickerMode mode) {
        // Does not redraw; the new mode shows on the next invalidate.
        this.mode = mode;
    }

    /**
     * One marker on the wheel: it stores its own HSV and derives its screen position from hue and
     * saturation, or, while dragged, derives hue and saturation from its position.
     */
    class ColorSelector {

        private Bitmap selectorBitmap;
        private float bitmapHalfWidth, bitmapHalfHeight, radius;
        private PointF center = new PointF(), position = new PointF();
        private HSPicker owner;
        private Paint fillPaint = new Paint(), activeStrokePaint = new Paint(), inactiveStrokePaint = new Paint(),
                activeFillPaint = new Paint(), inactiveFillPaint = new Paint();
        private int activeRadius, inactiveRadius;
        private float strokeWidth;
        private Path trianglePath = new Path();
        private boolean active = false, baseSelected = false;
        /**
         * Hue, saturation and value; position and fill color come from it, and dragging changes
         * only hue and saturation, keeping value.
         */
        private float[] hsv = new float[3];
        private float activeOffsetX = 0.0f, activeOffsetY = 0.0f;
        private float inactiveOffsetX = 0.0f, inactiveOffsetY = 0.0f;
        private Path activePath = new Path(), inactivePath = new Path();
        private Paint activeCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG),
                inactiveCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 65° in radians, used to place the two lower corners of the base marker on the selector
         * circle.
         */
        private final float halfAngle = (float) Math.toRadians(90 - 25);

        ColorSelector(int index, TypedArray a, HSPicker owner, int defStyle) {
            Resources res = HSPicker.this.getContext().getResources();
            BitmapDrawable selectorImageDrawable = (BitmapDrawable) a
                    .getDrawable(R.styleable.CreativeSDKColorColorPicker_csdkcolor_col_selector_image);
            int selectorRadiusInactive = a
                    .getDimensionPixelSize(
                            R.styleable.CreativeSDKColorColorPicker_csdkcolor_col_selector_inactive_radius,
                            res.getDimensionPixelSize(R.dimen.csdkcolor_csdkcolor_col_selector_inactive_radius));
            int selectorRadiusActive = a
                    .getDimensionPixelSize(
                            R.styleable.CreativeSDKColorColorPicker_csdkcolor_col_selector_active_radius,
                            res.getDimensionPixelSize(R.dimen.csdkcolor_csdkcolor_col_selector_active_radius));
            strokeWidth = a.getDimensionPixelSize(
                    R.styleable.CreativeSDKColorColorPicker_csdkcolor_col_selector_stroke_width,
                    res.getDimensionPixelSize(R.dimen.csdkcolor_csdkcolor_col_selector_stroke_width));
            this.owner = owner;
            selectorBitmap = selectorImageDrawable.getBitmap();
            // Half sizes let toBitmapOrigin center the selector image on position.
            bitmapHalfWidth = selectorBitmap.getWidth() / 2.0f;
            bitmapHalfHeight = selectorBitmap.getHeight() / 2.0f;
            activeRadius = selectorRadiusActive;
            inactiveRadius = selectorRadiusInactive;
            activeStrokePaint.setStyle(Paint.Style.STROKE);
            activeStrokePaint.setColor(Color.WHITE);
            activeStrokePaint.setAntiAlias(true);
            activeStrokePaint.setStrokeWidth(strokeWidth);
            inactiveStrokePaint.setStyle(Paint.Style.STROKE);
            inactiveStrokePaint.setColor(0xffeeeeee);
            inactiveStrokePaint.setAntiAlias(true);
            inactiveStrokePaint.setStrokeWidth(strokeWidth);
            activeFillPaint.setStyle(Paint.Style.FILL);
            activeFillPaint.setColor(0xffffffff);
            activeFillPaint.setAntiAlias(true);
            inactiveFillPaint.setStyle(Paint.Style.FILL);
            inactiveFillPaint.setColor(0xffeeeeee);
            inactiveFillPaint.setAntiAlias(true);
            activeFillPaint.setStrokeWidth(strokeWidth);

            int color = computeColor();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);
            fillPaint.setAntiAlias(true);

            activeCirclePaint.setStyle(Paint.Style.FILL);
            activeCirclePaint.setColor(Color.WHITE);
            inactiveCirclePaint.setStyle(Paint.Style.FILL);
            inactiveCirclePaint.setColor(0xffeeeeee);
        }

        int getSpan() {
            // Diameter of the larger circle plus a whole stroke on each side: radii 12 and 16 with
            // stroke 2 give (16 + 2) × 2 = 36.
            return (Math.max(inactiveRadius, activeRadius) + (int) Math.ceil(strokeWidth)) * 2;
        }

        void setRadius(float radius) {
            this.radius = radius;
            updatePosition();
            owner.invalidate();
        }

        void setHsv(float h, float s, float v) {
            hsv[0] = h;
            hsv[1] = s;
            hsv[2] = v;
            // Color and position are both derived from the new HSV, so the marker moves to the
            // given color.
            fillPaint.setColor(Color.HSVToColor(hsv));
            updatePosition();
            owner.invalidate();
        }

        void drawSelector(Canvas canvas) {
            PointF pos = toBitmapOrigin(position);
            if (active) {
                // Stroke then fill at the same radius: the fill covers the inner half of the
                // stroke, leaving a ring half a stroke wide outside.
                canvas.drawCircle(position.x, position.y, activeRadius, activeStrokePaint);
                canvas.drawCircle(position.x, position.y, activeRadius, fillPaint);
                // The base marker and selector image show on the active selector only in theme
                // mode; inactive selectors show the base marker in any mode.
                if (mode == AdobeColorPickerMode.THEME) {
                    if (baseSelected) {
                        canvas.drawPath(activePath, activeCirclePaint);
                    }
                    canvas.drawBitmap(selectorBitmap, pos.x, pos.y, null);
                }
            } else {
                canvas.drawCircle(position.x, position.y, inactiveRadius, inactiveStrokePaint);
                canvas.drawCircle(position.x, position.y, inactiveRadius, fillPaint);
                if (baseSelected) {
                    canvas.drawPath(inactivePath, inactiveCirclePaint);
                }
            }
        }

        void drawTriangle(Canvas canvas, boolean active) {
            // The unit vector from wheel center to selector, rotated by ±90°, gives two base
            // corners on either side of the selector; joining them to the wheel center forms a
            // wedge pointing from the center to the marker.
            PointF c = new PointF(position.x - center.x, position.y - center.y);
            float len = c.length();
            float ux = c.x / len, uy = c.y / len;
            PointF a = new PointF(-1 * uy, ux), b = new PointF(uy, -1 * ux);
            // The offset reaches the outer edge of an inactive circle's stroke, so the wedge has
            // the inactive width even for the active selector.
            float offset = inactiveRadius + strokeWidth * 0.5f;
            a.x = position.x + (a.x * offset);
            a.y = position.y + (a.y * offset);
            b.x = position.x + (b.x * offset);
            b.y = position.y + (b.y * offset);
            trianglePath.reset();
            trianglePath.moveTo(center.x, center.y);
            trianglePath.lineTo(a.x, a.y);
            trianglePath.lineTo(b.x, b.y);
            trianglePath.lineTo(center.x, center.y);
            if (active) {
                canvas.drawPath(trianglePath, activeFillPaint);
            } else {
                canvas.drawPath(trianglePath, inactiveFillPaint);
            }
        }

        void setCenter(PointF centerP) {
            center.set(centerP);
            updatePosition();
            owner.invalidate();
        }

        int getSpanHeight() {
            return getSpan();
        }

        boolean containsPoint(PointF pt) {
            // Hit testing uses the inactive radius for every selector, active or not.
            return new PointF(pt.x - position.x, pt.y - position.y).length() <= inactiveRadius;
        }

        void updateColorFromPosition() {
            PointF c = new PointF(position.x - center.x, position.y - center.y);
            double angle = Math.atan2(c.y, c.x);
            // Screen y grows downward, so negating atan2 gives a counterclockwise angle: right is
            // 0, up is 90.
            angle = -1.0 * angle;
            // Convert to degrees in the range [0, 360]
            if (angle >= 0 && angle <= Math.PI) {
                angle = Math.toDegrees(angle);
            } else if (angle >= -1.0 * Math.PI && angle <= 0) {
                angle = 180 + Math.toDegrees(angle + Math.PI);
            }
            // Saturation is distance over radius; dragTo keeps the position within the radius, so
            // it stays at most 1.
            double mag = c.length() / radius;
            hsv[0] = (float) mapHueToAngle(angle);
            hsv[1] = (float) mag;
            // Sends a new array rather than hsv itself, plus whether the picker is in single-color
            // mode.
            ColorController.getInstance().setColor(new float[] {hsv[0], hsv[1], hsv[2]}, HSPicker.this,
                    mode == AdobeColorPickerMode.SINGLECOLOR);
        }

        void dragTo(PointF pos) {
            PointF c = new PointF(pos.x - center.x, pos.y - center.y);
            float len = c.length();
            // A point outside the wheel is pulled back to the rim along the same ray: center
            // (150,150), radius 150, touch (400,150) gives length 250 and position (300,150), so
            // hue 0 and saturation 1.
            if (len <= radius) {
                position.set(pos);
            } else {
                float ux = c.x / len, uy = c.y / len;
                position.x = center.x + (ux * radius);
                position.y = center.y + (uy * radius);
            }
            // The color is derived from the new position before the fill paint reads hsv, so the
            // fill matches what was sent to the controller.
            updateColorFromPosition();
            updatePaths();
            fillPaint.setColor(computeColor());
            owner.invalidate();
        }

        PointF toBitmapOrigin(PointF pt) {
            return new PointF(pt.x - bitmapHalfWidth, pt.y - bitmapHalfHeight);
        }

        void updatePosition() {
            // Inverse of updateColorFromPosition: hue 90 becomes angle 143.5, negated so it points
            // upward on screen; saturation 0.5 with radius 150 puts the marker 75 px from the
            // center.
            double mag = hsv[1] * radius;
            double angle = mapAngleToHue(hsv[0]);
            angle = -1.0 * angle;
            position.x = center.x + (float) (mag * Math.cos(Math.toRadians(angle)));
            position.y = center.y + (float) (mag * Math.sin(Math.toRadians(angle)));
            // Offsets depend only on the radii and are recomputed on every position update.
            activeOffsetX = activeRadius * (float) Math.cos(halfAngle);
            activeOffsetY = activeRadius * (float) Math.sin(halfAngle);
            inactiveOffsetX = inactiveRadius * (float) Math.cos(halfAngle);
            inactiveOffsetY = inactiveRadius * (float) Math.sin(halfAngle);
            updatePaths();
        }

        void updatePaths() {
            activePath.reset();
            // Base marker: starts 0.35r below the center, runs to the lower-right point of the
            // circle at 65°, curves through a control point 1.25r below the center to the mirrored
            // point, then closes. With r = 20: start at +7, corners at ±8.5, +18.1, control at
            // +25.
            activePath.moveTo(position.x, position.y + (0.35f * activeRadius));
            activePath.lineTo(position.x + activeOffsetX, position.y + activeOffsetY);
            activePath.quadTo(position.x, position.y + (1.25f * activeRadius), position.x - activeOffsetX, position.y
                    + activeOffsetY);
            activePath.lineTo(position.x, position.y + (0.35f * activeRadius));

            inactivePath.reset();
            inactivePath.moveTo(position.x, position.y + (0.35f * inactiveRadius));
            inactivePath.lineTo(position.x + inactiveOffsetX, position.y + inactiveOffsetY);
            inactivePath.quadTo(position.x, position.y + (1.25f * inactiveRadius), position.x - inactiveOffsetX,
                    position.y + inactiveOffsetY);
            inactivePath.lineTo(position.x, position.y + (0.35f * inactiveRadius));

        }

        int computeColor() {
            return Color.HSVToColor(hsv);
        }

        /**
         * These flags only change drawing, so each setter just requests a redraw of the owning
         * view.
         */
        void deactivate() {
            active = false;
            owner.invalidate();
        }

        void deselectBase() {
            baseSelected = false;
            owner.invalidate();
        }

        void activate() {
            active = true;
            owner.invalidate();
        }

        void selectBase() {
            baseSelected = true;
            owner.invalidate();
        }
    }
}
