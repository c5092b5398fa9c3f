/*
 * Editor page for the theme's five swatches. While its view exists, it registers the HS picker,
 * the CMYK picker and itself as observers of the shared ColorController singleton, and it removes
 * all three when the view is destroyed. Its own edits (tapping a swatch, choosing a rule) go to
 * the controller with the fragment as the source. The controller's callbacks then redraw the
 * swatches and the rule spinner from its state.
 */
package com.adobe.creativesdk.color.internal.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.adobe.creativesdk.color.R;
import com.adobe.creativesdk.color.internal.controller.ColorController;
import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine;
import com.adobe.creativesdk.color.internal.ui.ColorPageFragment;
import com.adobe.creativesdk.color.internal.ui.view.CMYKPicker;
import com.adobe.creativesdk.color.internal.ui.view.HSPicker;
import com.adobe.creativesdk.color.internal.util.BundleWrapper;

/**
 * The editor page: the theme's five swatches (a tap selects one), the harmony rule, and the HS
 * wheel and CMYK bars that edit the selected swatch. All of them observe the shared
 * ColorController while the page's view exists.
 */
public class ColorEditFragment extends ColorPageFragment
        implements ColorController.ColorObserver, ColorController.ColorSource {

    /**
     * Index 2, the middle one of the five swatches, passed to the HS picker as its base.
     */
    private static final int BASE_INDEX = 2;

    private final ColorController controller = ColorController.getInstance();
    private HSPicker hsPicker;
    private CMYKPicker cmykPicker;
    private Spinner ruleSpinner;
    /**
     * Slots 0 to 4 match the colour indices that updateSwatches reads from the controller.
     */
    private final View[] swatches = new View[5];

    public static ColorEditFragment newInstance(BundleWrapper wrapper) {
        ColorEditFragment fragment = new ColorEditFragment();
        fragment.setArguments(wrapper.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.creativesdkcolor_fragment_color_edit, container, false);
        hsPicker = (HSPicker) view.findViewById(R.id.csdkcolor_hs_picker);
        cmykPicker = (CMYKPicker) view.findViewById(R.id.csdkcolor_cmyk_picker);
        ruleSpinner = (Spinner) view.findViewById(R.id.csdkcolor_rule);

        LinearLayout swatchRow = (LinearLayout) view.findViewById(R.id.csdkcolor_swatches);
        for (int i = 0; i < swatches.length; i++) {
            final int index = i;
            swatches[i] = new View(getContext());
            // Each listener keeps its own final copy of i, so tapping the fourth view selects
            // index 3.
            swatches[i].setOnClickListener(v -> controller.setSelectedIndex(index, ColorEditFragment.this));
            swatchRow.addView(swatches[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // Spinner positions follow the declaration order of HarmonyEngine.Rule: ordinal() maps a
        // rule to a position here, and values()[position] maps it back below, so the spinner's
        // entries must list the rules in that order.
        ruleSpinner.setSelection(controller.getRule().ordinal());
        ruleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                HarmonyEngine.Rule rule = HarmonyEngine.Rule.values()[position];
                // Calls from setSelection in onColorChanged also reach this listener. This check
                // keeps a rule that is only being shown from being sent back to the controller.
                if (rule != controller.getRule()) {
                    controller.setRule(rule, ColorEditFragment.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        hsPicker.setActive(controller.getSelectedIndex());
        hsPicker.setBase(BASE_INDEX);
        // Every observer added here is removed in onDestroyView, so the singleton keeps no views
        // of a destroyed page.
        controller.addObserver(hsPicker);
        controller.addObserver(cmykPicker);
        controller.addObserver(this);
        // With a null source, these calls draw the pickers' first state before any change arrives.
        hsPicker.onColorChanged(null);
        cmykPicker.onSelectionChanged(null);
        updateSwatches();
        return view;
    }

    @Override
    public void onDestroyView() {
        controller.removeObserver(hsPicker);
        controller.removeObserver(cmykPicker);
        controller.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onSelectionChanged(ColorController.ColorSource source) {
        updateSwatches();
    }

    @Override
    public void onColorChanged(ColorController.ColorSource source) {
        ruleSpinner.setSelection(controller.getRule().ordinal());
        updateSwatches();
    }

    private void updateSwatches() {
        for (int i = 0; i < swatches.length; i++) {
            // getColor returns HSV values, which HSVToColor turns into a colour int for the view.
            swatches[i].setBackgroundColor(Color.HSVToColor(controller.getColor(i)));
            // The selected swatch is drawn opaque, and the other four at 60% alpha.
            swatches[i].setAlpha(i == controller.getSelectedIndex() ? 1f : 0.6f);
        }
    }
}
