/*
 * Page of five text rows showing the shared ColorController's colours. It observes the controller
 * from onCreateView until onDestroyView, and it redraws every row on each colour change.
 */
package com.adobe.creativesdk.color.internal.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.ui.ColorPageFragment;

/**
 * The swatch page: the five colours of the shared ColorController, each with its hex value, kept
 * up to date while the page's view exists.
 */
public class SwatchFragment extends ColorPageFragment implements ColorController.ColorObserver {
    /**
     * One row per colour index, 0 to 4.
     */
    private final TextView[] rows = new TextView[5];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new TextView(getContext());
            rows[i].setGravity(Gravity.CENTER);
            layout.addView(rows[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Registered before the first update and removed in onDestroyView, so callbacks reach only
        // rows that exist.
        ColorController.getInstance().addObserver(this);
        update();
        return layout;
    }

    @Override
    public void onDestroyView() {
        ColorController.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onSelectionChanged(ColorController.ColorSource source) {}

    @Override
    public void onColorChanged(ColorController.ColorSource source) {
        update();
    }

    private void update() {
        for (int i = 0; i < rows.length; i++) {
            int color = Color.HSVToColor(ColorController.getInstance().getColor(i));
            rows[i].setBackgroundColor(color);
            // The mask drops the alpha byte, so 0xFF3366CC is shown as "#3366CC".
            rows[i].setText(String.format("#%06X", color & 0xFFFFFF));
            // Black text on light colours (luminance above 0.5) and white text otherwise, so the
            // hex value stays readable.
            rows[i].setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        }
    }
}
