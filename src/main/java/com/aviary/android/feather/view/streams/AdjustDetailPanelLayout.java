/*
 * Shows the ten values of an adjust action as labelled, icon-topped numbers in a grid. When the
 * base layout has both an action and a window, it calls updateFromAction, which casts the action
 * to an AdjustAction. That method then hands each value, label string and icon to bindAdjustItem.
 * bindAdjustItem fills one grid cell's icon, label and amount and tints the icon. It also keeps
 * the icon square and as tall as its label.
 */
package com.aviary.android.feather.view.streams;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.android.ui.util.SingleGlobalLayoutListener;
import com.adobe.creativesdk.aviary_streams.ActionListParser;
import com.aviary.android.feather.R;

public class AdjustDetailPanelLayout extends ActionAwareLayout {

    public AdjustDetailPanelLayout(final Context context) {
        super(context);
    }

    public AdjustDetailPanelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustDetailPanelLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdjustDetailPanelLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Looks up the cell group by id, then its icon, label and amount views by fixed child ids.
     * Every cell layout must therefore contain all three ids, or the casts and setters fail.
     */
    private void bindAdjustItem(@IdRes final int id, final double value, @StringRes final int stringRes, @DrawableRes final int drawableRes) {
        final ViewGroup parent = (ViewGroup) findViewById(id);
        final ImageView imageView = (ImageView) parent.findViewById(R.id.ImageView05);
        final TextView textView = (TextView) parent.findViewById(R.id.AdobeTextView17);
        final TextView amountTextView = (TextView) parent.findViewById(R.id.AdobeTextView18);

        imageView.setImageResource(drawableRes);
        textView.setText(stringRes);
        // The cast truncates toward zero and drops the fraction, so 12.7 shows as "12" and -3.9 as
        // "-3".
        amountTextView.setText(String.valueOf((int) value));

        // MULTIPLY with the label's current text colour makes the icon follow the label's colour.
        imageView.setColorFilter(textView.getCurrentTextColor(), PorterDuff.Mode.MULTIPLY);

        // size the icon to match the label height once it has been laid out
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new SingleGlobalLayoutListener(textView) {
            @Override
            public void onLayoutReady() {
                // The label's height is only known after layout. Copying it into both width and
                // height gives a square icon as tall as the text.
                final int height = textView.getHeight();
                final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = height;
                imageView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void updateFromAction() {
        // Throws ClassCastException if the stored action is some other EditAction. Returns null
        // once the weakly held action has been collected, and then the cells keep whatever they
        // showed before.
        final ActionListParser.AdjustAction adjustAction = (ActionListParser.AdjustAction) getAction();

        if (null != adjustAction) {
            // Even-numbered columns get brightness, exposure, contrast, warmth and saturation.
            // Odd-numbered columns get vibrance, highlights, shadows, tint and fade.
            bindAdjustItem(R.id.GridLayoutColumn0, adjustAction.getBrightness(), R.string.feather_brightness, R.drawable.com_adobe_image_tool_ic_brightness);
            bindAdjustItem(R.id.GridLayoutColumn2, adjustAction.getExposure(), R.string.feather_tool_exposure, R.drawable.com_adobe_image_tool_ic_exposure);
            bindAdjustItem(R.id.GridLayoutColumn4, adjustAction.getContrast(), R.string.feather_contrast, R.drawable.com_adobe_image_tool_ic_contrast);
            bindAdjustItem(R.id.GridLayoutColumn6, adjustAction.getWarmth(), R.string.feather_tool_temperature, R.drawable.com_adobe_image_tool_ic_warmth);
            bindAdjustItem(R.id.GridLayoutColumn8, adjustAction.getSaturation(), R.string.feather_saturation, R.drawable.com_adobe_image_tool_ic_saturation);
            bindAdjustItem(R.id.GridLayoutColumn1, adjustAction.getVibrance(), R.string.feather_tool_vibrance, R.drawable.com_adobe_image_tool_ic_vibrance);
            bindAdjustItem(R.id.GridLayoutColumn3, adjustAction.getHighlights(), R.string.feather_tool_highlight, R.drawable.com_adobe_image_tool_ic_highlight);
            bindAdjustItem(R.id.GridLayoutColumn5, adjustAction.getShadows(), R.string.feather_tool_shadow, R.drawable.com_adobe_image_tool_ic_shadow);
            bindAdjustItem(R.id.GridLayoutColumn7, adjustAction.getTint(), R.string.feather_tool_tint, R.drawable.com_adobe_image_tool_ic_tint);
            bindAdjustItem(R.id.GridLayoutColumn9, adjustAction.getFade(), R.string.feather_tool_fade, R.drawable.com_adobe_image_tool_ic_fade);
        }

    }
}
