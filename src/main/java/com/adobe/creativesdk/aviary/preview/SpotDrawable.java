/*
 * Draws a round hotspot marker centred in its bounds: an optional filled inner disc, then a circle
 * that is either outlined or filled. The constructor reads stroke width, colours, relative radius
 * and padding from the theme's style attributes. Pixel sizes are worked out by updateSizes, either
 * when the bounds change or on the next draw after setRadius marks them stale. The
 * selected/checked and pressed states arrive through onStateChange, and draw uses them to pick the
 * selected or normal colours.
 */
package com.adobe.creativesdk.aviary.preview;

import android.content.Context;

/**
 * Implementation of a Drawable that represents a spot hotspot.
 */
public class SpotDrawable extends android.graphics.drawable.Drawable {

    /**
     * Scratch rectangle that draw refreshes from the drawable's bounds each time; both circles are
     * centred on it.
     */
    protected final android.graphics.Rect bounds = new android.graphics.Rect();
    protected final android.graphics.Paint paint;
    protected final int strokeSize;
    protected int selectedStrokeColor;
    protected final int strokeColor;
    protected final int backgroundColor;
    protected final int selectedBackgroundColor;
    /**
     * Outer circle radius in pixels, derived from radius by updateSizes.
     */
    protected float currentRadius;
    protected boolean selected;
    protected boolean pressed;
    /**
     * A fraction of half the shorter side when fixedRadius is false, or a pixel radius used as is
     * when it is true.
     */
    protected float radius;
    protected boolean fixedRadius;
    private int innerRadius;
    private int padding;
    private android.graphics.Paint.Style paintStyle;
    private int fillColor;
    /**
     * Set when the radius changes so the next draw recomputes sizes before painting.
     */
    private boolean boundsDirty;
    public SpotDrawable(Context context) {
        // With a null attribute set, values come only from the theme and the given default style;
        // the defaults below apply to any attribute that neither provides.
        final android.content.res.TypedArray a = context.getTheme().obtainStyledAttributes(
            null,
            com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable,
            0,
            com.aviary.android.feather.resources.R.style.AdobeImageWidget_StrokePreviewSpotStyle );
        strokeSize = a.getDimensionPixelSize(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeSize, 20);
        selectedStrokeColor = a.getColor(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeColorSelected, android.graphics.Color.WHITE);
        strokeColor = a.getColor(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_strokeColor, android.graphics.Color.BLACK );
        backgroundColor = a.getColor(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_backgroundColor, android.graphics.Color.TRANSPARENT);
        selectedBackgroundColor = a.getColor(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_backgroundColorSelected, android.graphics.Color.TRANSPARENT);
        radius = a.getFloat(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_adobe_radius, 0.5f );
        padding = a.getDimensionPixelSize(com.aviary.android.feather.resources.R.styleable.AdobeImagePreviewSpotDrawable_android_padding, 2);
        // Starts as STROKE, so an outline is drawn until setPaintStyle changes it.
        paintStyle = android.graphics.Paint.Style.STROKE;
        a.recycle();
        paint = new android.graphics.Paint( android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.FILTER_BITMAP_FLAG | android.graphics.Paint.DITHER_FLAG );
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        // Holds the raw fraction until bounds are known and updateSizes converts it.
        currentRadius = radius;
        boundsDirty = true;
    }

    /**
     * Example: bounds 100x80 give minSize 80; half is 40 (integer division, so 81 also gives 40);
     * with radius 0.5 the outer radius is 20.
     */
    private void updateSizes( android.graphics.Rect bounds ) {
        int minSize = Math.min( bounds.width(), bounds.height() );

        if( !fixedRadius )
            currentRadius = ( minSize / 2 ) * radius;
        else
            currentRadius = radius;

        // With minSize 80 and padding 2 this is 40 - 3.5 = 36.5, truncated to 36.
        innerRadius = (int) ( ( ( minSize / 2 ) - ( padding * 1.75 ) ) );
        boundsDirty = false;
    }

    public void setRadius( float value ) {
        // Skips invalidation when the value is unchanged, so no redraw or size recalculation is
        // queued.
        if( this.radius != value ) {
            this.radius = value;
            boundsDirty = true;
            invalidateSelf();
        }
    }

    public void setSelectedStrokeColor( int color ) {
        this.selectedStrokeColor = color;
        invalidateSelf();
    }

    protected void drawStroke( android.graphics.Canvas canvas ) {
        // The paint is shared with drawFill, so style and colour are set again on every call.
        paint.setStyle(paintStyle);

        // In FILL style the whole outer circle is painted with fillColor, covering the inner disc,
        // and the selected state has no effect.
        if( paintStyle == android.graphics.Paint.Style.FILL )
            paint.setColor( fillColor );
        else
            paint.setColor( selected ? selectedStrokeColor : strokeColor );

        canvas.drawCircle( bounds.centerX(), bounds.centerY(), currentRadius, paint );
    }

    public void setPaintStyle( android.graphics.Paint.Style style ) {
        if( this.paintStyle != style ) {
            this.paintStyle = style;
            invalidateSelf();
        }
    }

    public void setFillColor( int color ) {
        if( this.fillColor != color ) {
            this.fillColor = color;
            invalidateSelf();
        }
    }

    protected void drawFill( android.graphics.Canvas canvas ) {
        int color = selected ? selectedBackgroundColor : backgroundColor;
        // Transparent colours skip drawing entirely, so by default only the outer circle shows.
        if( color != android.graphics.Color.TRANSPARENT ) {
            paint.setStyle(android.graphics.Paint.Style.FILL);
            paint.setColor( color );
            canvas.drawCircle( bounds.centerX(), bounds.centerY(), innerRadius, paint );
        }
    }

    @Override
    public void draw( android.graphics.Canvas canvas ) {

        // Fill is drawn before the stroke, so the outline sits on top of the inner disc.
        copyBounds( bounds );
        if( boundsDirty )
            updateSizes( bounds );

        drawFill( canvas );
        drawStroke( canvas );
    }

    @Override
    protected void onBoundsChange( android.graphics.Rect bounds ) {
        super.onBoundsChange( bounds );
        // Sizes are recomputed on every bounds change, whatever the dirty flag says.
        updateSizes( bounds );
    }

    @Override
    public void setAlpha( int alpha ) {}

    @Override
    public void setColorFilter( android.graphics.ColorFilter cf ) {}

    @Override
    public int getOpacity() {
        // The area outside the circle stays uncovered, so the drawable is never opaque.
        return android.graphics.PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework pass state changes to onStateChange.
        return true;
    }

    @Override
    protected boolean onStateChange( int[] state ) {
        boolean result = false;

        boolean old_selected = selected;
        boolean old_pressed = pressed;

        // Both flags are cleared and rebuilt from the full state set, so states that were removed
        // turn off.
        selected = false;
        pressed = false;

        for( int i = 0; i < state.length; i++ ) {
            if( state[i] == android.R.attr.state_pressed )
                pressed = true;
            // A checked state is shown the same way as a selected one.
            if( state[i] == android.R.attr.state_selected || state[i] == android.R.attr.state_checked )
                selected = true;
        }

        // Returns true, asking for a redraw, only when the pressed or selected flag actually
        // changed.
        if( old_selected != selected || old_pressed != pressed ) {
            result = true;
        }
        return result;
    }

    @Override
    public void setTintList( android.content.res.ColorStateList tint ) {
        super.setTintList( tint );
        // Looks up the tint colour for a state set holding only 0, keeping the current selected
        // stroke colour when no entry matches; only the selected outline colour is changed.
        if( tint != null )
            selectedStrokeColor = tint.getColorForState( new int[]{ 0 }, selectedStrokeColor );
        invalidateSelf();
    }
}
