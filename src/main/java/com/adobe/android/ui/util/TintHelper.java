/*
 * Static helpers for tinting drawables, views, progress bars and seek bars, plus reading theme
 * attributes and display sizes. Each tint helper checks the cached SDK flags: on Lollipop or later
 * it uses the tint-list APIs, and otherwise it falls back to a SRC_ATOP color filter on the
 * relevant Drawable. The seek bar helper walks the progress drawable's structure (selector, layer
 * list or bitmap) to find the progress layer, and tints the thumb only after that succeeds.
 */
package com.adobe.android.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.adobe.android.ui.R;

/**
 * Convenience for applying tint colors to views.
 */
public final class TintHelper {
    public static final boolean LOLLIPOP_OR_LATER = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Gates the ImageView alpha and seek bar thumb paths, whose newer calls need Jelly Bean.
     */
    public static final boolean JELLY_BEAN_OR_LATER = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Converts dp units to pixels
     */
    public static float dpToPixels(@NonNull Context context, int dp) {
        // Example: at density 2.0, 16 dp gives 32.0 pixels; the caller rounds if an int is needed.
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Retrieves the action bar size
     * @param context The current context
     * @return The action bar height, in pixels.
     */
    public static int getActionBarSize(@NonNull Context context) {
        int[] textSizeAttr = new int[] { R.attr.actionBarSize};
        // Resolves the attribute against the current theme; getDimension falls back to 0 when it
        // is missing.
        TypedArray a = context.getTheme().obtainStyledAttributes(textSizeAttr);
        // The cast truncates, so 56.7 px becomes 56.
        int actionBarHeight = (int) a.getDimension(0, 0);
        // The TypedArray must be recycled after reading, or the pooled instance is not returned.
        a.recycle();

        return actionBarHeight;
    }

    /**
     * Sets the alpha value of an ImageView, using setImageAlpha if available
     * and setAlpha otherwise.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setImageAlphaCompat(@NonNull ImageView imageView, int alpha) {
        if (JELLY_BEAN_OR_LATER) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    /**
     * Convenience to check if a combination of bit flags are set on a value.
     * For example: boolean set = hasFlag(value, FLAG_ONE | FLAG_TWO | FLAG_THREE);
     *
     * @param value   The value to check.
     * @param flagSet The combination of flags to check for.
     * @return True if ALL of the flags passed are set.
     */
    public static boolean hasFlag(int value, int flagSet) {
        // Every bit of flagSet must be present. Example: value 0b0110 with flagSet 0b0011 masks to
        // 0b0010, so the result is false. A flagSet of 0 is always true.
        return (value & flagSet) == flagSet;
    }

    /**
     * Clears tint colors of a Drawable
     *
     * @return True if successful.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean clearTint(@NonNull Drawable target) {
        if (LOLLIPOP_OR_LATER) {
            // A null tint list removes any tint set earlier through setDrawableTint on these
            // versions.
            target.setTintList(null);
        } else
            target.clearColorFilter();

        return true;
    }

    /**
     * Sets tint colors of a Drawable, using setTint if available and
     * setColorFilter otherwise.
     *
     * @return True if successful.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setDrawableTint(@NonNull Drawable target, int color) {
        if (LOLLIPOP_OR_LATER)
            target.setTint(color);
        else
            target.setColorFilter(new PorterDuffColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP));

        return true;
    }

    public static boolean setLayerTint(@NonNull LayerDrawable target,
                                       @IdRes int id, int color) {
        Drawable found = target.findDrawableByLayerId(id);

        // Short-circuits to false when no layer has that id, so setDrawableTint is only called on
        // a found layer.
        return found != null && setDrawableTint(found, color);
    }

    /**
     * Sets background tint colors of a view, using setBackgroundTintList if available and
     * setColorFilter otherwise.
     *
     * @return True if successful, false if the view has no background to tint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setViewTint(@NonNull View view, int color) {
        // This branch returns true even when the view has no background, because the tint list is
        // stored on the view.
        if (LOLLIPOP_OR_LATER)
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        else {
            Drawable background = view.getBackground();

            // Before Lollipop the background Drawable itself is filtered, so a view with no
            // background cannot be tinted.
            if (background != null)
                return setDrawableTint(background, color);

            return false;
        }

        return true;
    }

    /**
     * Sets tint colors of a ProgressBar, using setIndeterminateTintList if
     * available and setColorFilter otherwise.
     * @return True if successful.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setProgressBarTint(@NonNull ProgressBar view,
                                             int color) {
        if (LOLLIPOP_OR_LATER)
            view.setIndeterminateTintList(ColorStateList.valueOf(color));
        else {
            Drawable drawable = view.getIndeterminateDrawable();
            // This changes the indeterminate drawable directly, and that drawable may be shared by
            // other bars using the same resource.
            drawable.setColorFilter(new PorterDuffColorFilter(color,
                    PorterDuff.Mode.SRC_ATOP));
        }

        return true;
    }

    /**
     * Sets the tint color of a SeekBar's progress indicator, tinting
     * LayerDrawable and BitmapDrawable progress drawables, then the thumb.
     *
     * @param progressBar The SeekBar object to tint.
     * @param color       The color to set
     * @return The result of tinting the thumb, or false if the progress could not be tinted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setSeekBarProgressTint(@NonNull SeekBar progressBar,
                                                 @NonNull int color) {
        // Below Jelly Bean nothing is tinted, because the thumb cannot be reached there.
        if (!JELLY_BEAN_OR_LATER)
            return false;

        Drawable progressDrawable = progressBar.getProgressDrawable();

        if (progressDrawable instanceof StateListDrawable) {
            StateListDrawable selector = (StateListDrawable) progressDrawable;
            // Forcing the enabled state makes getCurrent return the enabled layer list; the
            // selector keeps that state afterwards.
            selector.setState(new int[]{android.R.attr.state_enabled});
            Drawable current = selector.getCurrent();

            // Only the layer with id android.R.id.progress is tinted, leaving the background and
            // secondary layers untouched.
            if (current instanceof LayerDrawable
                    && setLayerTint((LayerDrawable) current,
                    android.R.id.progress, color)) {
                // The thumb is tinted only after the progress tint succeeds, so the method's
                // result is the thumb helper's result.
                return setSeekBarThumbTint(progressBar, color);
            }
        } else if (progressDrawable instanceof BitmapDrawable) {
            if (setDrawableTint(progressDrawable, color))
                return setSeekBarThumbTint(progressBar, color);
        } else if (progressDrawable instanceof LayerDrawable
                && setLayerTint((LayerDrawable) progressDrawable,
                android.R.id.progress, color)) {
            return setSeekBarThumbTint(progressBar, color);
        }

        return false;
    }

    /**
     * Sets tint colors of a SeekBar thumb, using setThumbTintList if available
     * and Drawable.setColorFilter on older APIs from Jelly Bean on.
     *
     * @param seekBar The SeekBar object to tint.
     * @param color   The color to set.
     * @return True if the thumb was tinted.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean setSeekBarThumbTint(@NonNull SeekBar seekBar,
                                              int color) {
        // The Lollipop check comes first, so the color filter path only runs on Jelly Bean up to,
        // but not including, Lollipop.
        if (LOLLIPOP_OR_LATER)
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
        else if (JELLY_BEAN_OR_LATER)
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return JELLY_BEAN_OR_LATER;
    }

    /**
     * Retrieves the status bar height based on the device resources.
     * @param context The current context
     * @return The status bar height, in pixels.
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int result = 0;

        // The status bar size is looked up by name in the platform's android package;
        // getIdentifier returns 0 when it is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // A result of 0 means no such resource, so the height stays 0.
        if (resId > 0)
            result = context.getResources().getDimensionPixelSize(resId);

        return result;
    }

    /**
     * A helper that returns the color value from the supplied attribute. If not
     * found, 0 is returned.
     *
     * @param context The current context.
     * @param attrId  The attribute id to retrieve the color value from, in the current theme.
     * @return The requested attribute color value if found.
     */
    public static int getColorFromAttr(@NonNull Context context,
                                       @AttrRes int attrId) {
        int[] textSizeAttr = new int[]{attrId};
        TypedArray a = context.getTheme().obtainStyledAttributes(textSizeAttr);

        // Returns 0 both when the attribute is missing and when it really holds a fully
        // transparent black.
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * A helper that returns the text from the specified attribute.
     */
    public static CharSequence getAttrText(@NonNull Context context, @AttrRes int attrId) {
        TypedValue attribute = new TypedValue();
        // Passing true follows references to their final value. If the attribute is absent, the
        // fresh TypedValue keeps its null string.
        context.getTheme().resolveAttribute(attrId, attribute, true);

        return attribute.string;
    }

    /**
     * A getDrawable() version that handles older APIs. Note this just calls
     * Context.getDrawable()  on API 21 or later, and
     * returns the getResources().getDrawable() call otherwise.
     * @param context The current context.
     * @param drawableId The drawable resource id.
     * @return The requested Drawable resource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getDrawableCompat(@NonNull Context context,
                                             @DrawableRes int drawableId) {
        if (LOLLIPOP_OR_LATER) {
            return context.getDrawable(drawableId);
        }

        // The older Resources call is used here because Context.getDrawable exists only from
        // Lollipop on.
        return context.getResources().getDrawable(drawableId);
    }
}
