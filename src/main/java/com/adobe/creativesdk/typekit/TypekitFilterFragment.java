/*
 * Shows a screen of tappable filter cells for classification, weight, width, height, contrast,
 * capitals and number style. It keeps a local, uncommitted copy of the user's choice in the
 * selected* fields. onCreateView inflates every cell, tags it with its index and wires a click
 * handler that edits only that local state and restyles the cells; it then calls refreshCells to
 * load the shared FontFamilyFilter.instance into the state. applySelection writes the local state
 * back to FontFamilyFilter.instance, both when Done is chosen and when state is saved while the
 * fragment is visible. The modified flag recolors Done through a menu rebuild, and skipNextRefresh
 * decides whether hiding the fragment reloads the cells from the shared filter.
 */
package com.adobe.creativesdk.typekit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Displays the different filters to be applied to the list of fonts.
 */
public class TypekitFilterFragment extends Fragment {

    /**
     * One inflated cell per classification. The array index equals the cell's tag and the enum
     * ordinal it stands for, so indexes 0..7 are shared by refreshCells, applySelection and the
     * click handlers.
     */
    private View[] classificationViews;
    private View[] weightViews;
    /**
     * Weights are the only multi-select filter. The set holds indexes 0 (light), 1 (regular) and 2
     * (heavy), and each refreshCells call replaces it rather than clearing it.
     */
    private Set<Integer> selectedWeights;
    private View[] widthViews;
    private View[] heightViews;
    private View[] contrastViews;
    private View[] capsViews;
    private View[] caseViews;

    /**
     * Each single-choice filter keeps the index of its highlighted cell, or -1 when none is
     * highlighted. applySelection maps -1 to the enum's trailing value, and refreshCells maps that
     * value back to -1.
     */
    private int selectedClassification = -1;
    private int selectedWidth = -1;
    private int selectedHeight = -1;
    private int selectedContrast = -1;
    private int selectedCapitals = -1;
    private int selectedNumberStyle = -1;

    /**
     * Set by the first cell tap after a hide. It makes the menu rebuild so Done is drawn in its
     * highlight color, and it is cleared again when the fragment is hidden.
     */
    private boolean modified = false;
    /**
     * True right after applySelection, so the next hide does not reload cells that already match
     * the shared filter; otherwise a hide reloads them and drops uncommitted taps. It starts true,
     * so the first hide after creation also skips the reload.
     */
    private boolean skipNextRefresh = true;

    /**
     * Reads FontFamilyFilter.instance into the selected* fields and restyles every cell to match,
     * so all view arrays must already exist. This is the only path from the shared filter back
     * into this fragment.
     */
    private void refreshCells(){
        // The last enum value of each filter means "no selection"
        selectedClassification = FontFamilyFilter.instance.classification.ordinal();
        // Ordinal 8 is treated as no choice and mapped to -1, so none of the eight cells matches
        // and all are drawn unselected.
        if(selectedClassification == 8){
            selectedClassification = -1;
        }
        // Selected cells get the selected background and an opaque white icon tint; the rest get
        // the plain background and no tint. This means a stale highlight from an earlier refresh
        // is always cleared.
        for(int i = 0; i < 8; i++){
            if(i == selectedClassification){
                classificationViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background_selected);
                ((ImageView) classificationViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                classificationViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background);
                ((ImageView) classificationViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // A fresh set on each refresh discards any weight taps that applySelection has not yet
        // committed.
        selectedWeights = new HashSet<Integer>(3);
        // A null weights filter means no weight restriction. It leaves the set empty, so all three
        // weight cells are drawn unselected.
        if(FontFamilyFilter.instance.weights != null) {
            String[] weights = FontFamilyFilter.instance.weights.names;
            // Names other than the three known ones are ignored, and duplicates collapse in the
            // set. For example, names {"heavy", "light"} give the set {0, 2}.
            for (int i = 0; i < weights.length; i++) {
                if(weights[i].equals("light")){
                    selectedWeights.add(0);
                }else if(weights[i].equals("regular")){
                    selectedWeights.add(1);
                }else if(weights[i].equals("heavy")){
                    selectedWeights.add(2);
                }
            }
        }
        for(int i = 0; i < 3; i++){
            if(selectedWeights.contains(i)){
                weightViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background_selected);
                ((ImageView) weightViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                weightViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background);
                ((ImageView) weightViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // Width, height and contrast each treat ordinal 3 as no choice. Their three cells share
        // one row, so each background depends on the cell's position as well as on selection.
        selectedWidth = FontFamilyFilter.instance.width.ordinal();
        if(selectedWidth == 3){
            selectedWidth = -1;
        }
        for(int i = 0; i < 3; i++){
            if(i == selectedWidth){
                // getSelectedBackground picks the left, middle or right shape from the index; for
                // example, i = 2 gives the right-rounded selected drawable.
                widthViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(i));
                ((ImageView) widthViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                widthViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(i));
                ((ImageView) widthViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // Height follows the same ordinal-3 rule and position-based shapes as width.
        selectedHeight = FontFamilyFilter.instance.height.ordinal();
        if(selectedHeight == 3){
            selectedHeight = -1;
        }
        for(int i = 0; i < 3; i++){
            if(i == selectedHeight){
                heightViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(i));
                ((ImageView) heightViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                heightViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(i));
                ((ImageView) heightViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // Contrast follows the same ordinal-3 rule and position-based shapes as width.
        selectedContrast = FontFamilyFilter.instance.contrast.ordinal();
        if(selectedContrast == 3){
            selectedContrast = -1;
        }
        for(int i = 0; i < 3; i++){
            if(i == selectedContrast){
                contrastViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(i));
                ((ImageView) contrastViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                contrastViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(i));
                ((ImageView) contrastViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // Capitals and number style have two cells each and treat ordinal 2 as no choice. They use
        // the two-shape semi-rounded backgrounds.
        selectedCapitals = FontFamilyFilter.instance.capitals.ordinal();
        if(selectedCapitals == 2){
            selectedCapitals = -1;
        }
        for(int i = 0; i < 2; i++){
            if(i == selectedCapitals){
                capsViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedSelectedBackground(i));
                ((ImageView) capsViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                capsViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(i));
                ((ImageView) capsViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }

        // Number style uses the same ordinal-2 rule and left/right shapes as capitals.
        selectedNumberStyle = FontFamilyFilter.instance.numberStyle.ordinal();
        if(selectedNumberStyle == 2){
            selectedNumberStyle = -1;
        }
        for(int i = 0; i < 2; i++){
            if(i == selectedNumberStyle){
                caseViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedSelectedBackground(i));
                ((ImageView) caseViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
            }else{
                caseViews[i].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(i));
                ((ImageView) caseViews[i].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
            }
        }
    }

    /**
     * Commits the local selection to the shared FontFamilyFilter.instance, turning each -1 back
     * into the filter's trailing enum value and each index into the enum value at that ordinal. It
     * only writes the filter; reloading fonts or closing the screen is left to the caller.
     */
    private void applySelection(){
        // Set first so that the hide following Done keeps the cells as they are instead of
        // reloading them.
        skipNextRefresh = true;
        if(selectedClassification == -1){
            FontFamilyFilter.instance.classification = FontFamilyFilter.Classification.values()[8];
        }else {
            FontFamilyFilter.instance.classification = FontFamilyFilter.Classification.values()[selectedClassification];
        }

        // With no weight cell selected, the weights filter is set to null rather than to an empty
        // list, matching how refreshCells reads null.
        if(selectedWeights.isEmpty()){
            FontFamilyFilter.instance.weights = null;
        }else{
            // The array is sized to the set and filled in a fixed light, regular, heavy order,
            // whatever order the set iterates in, so {2, 0} becomes ["light", "heavy"]. The set
            // only ever holds 0, 1 or 2, so every slot is filled.
            String[] weights = new String[selectedWeights.size()];
            int index = 0;
            if(selectedWeights.contains(0)){
                weights[index++] = "light";
            }
            if(selectedWeights.contains(1)){
                weights[index++] = "regular";
            }
            if(selectedWeights.contains(2)){
                weights[index++] = "heavy";
            }
            // A new WeightFilter object is assigned each time instead of editing the existing one.
            FontFamilyFilter.instance.weights = new FontFamilyFilter.WeightFilter(weights);
        }

        // Width, height and contrast map -1 to ordinal 3, while capitals and number style below
        // map it to ordinal 2, mirroring refreshCells.
        if(selectedWidth == -1){
            FontFamilyFilter.instance.width = FontFamilyFilter.Width.values()[3];
        }else {
            FontFamilyFilter.instance.width = FontFamilyFilter.Width.values()[selectedWidth];
        }

        if(selectedHeight == -1){
            FontFamilyFilter.instance.height = FontFamilyFilter.Height.values()[3];
        }else {
            FontFamilyFilter.instance.height = FontFamilyFilter.Height.values()[selectedHeight];
        }

        if(selectedContrast == -1){
            FontFamilyFilter.instance.contrast = FontFamilyFilter.Contrast.values()[3];
        }else {
            FontFamilyFilter.instance.contrast = FontFamilyFilter.Contrast.values()[selectedContrast];
        }

        if(selectedCapitals == -1){
            FontFamilyFilter.instance.capitals = FontFamilyFilter.Capitals.values()[2];
        }else {
            FontFamilyFilter.instance.capitals = FontFamilyFilter.Capitals.values()[selectedCapitals];
        }

        if(selectedNumberStyle == -1){
            FontFamilyFilter.instance.numberStyle = FontFamilyFilter.NumberStyle.values()[2];
        }else {
            FontFamilyFilter.instance.numberStyle = FontFamilyFilter.NumberStyle.values()[selectedNumberStyle];
        }
    }

    /**
     * Background for an unselected cell in a three-cell row. Index 1 is the middle, square shape,
     * 2 is the right-rounded end, and 0 or any other value is the left-rounded end.
     */
    private int getNormalBackground(int position){
        int background;
        switch (position) {
            case 1:
                background = ResourceIds.DrawableIds.filter_normal_background;
                break;
            case 2:
                background = ResourceIds.DrawableIds.filter_semi_rounded_right_background;
                break;
            default:
                background = ResourceIds.DrawableIds.filter_semi_rounded_left_background;
                break;
        }
        return background;
    }

    /**
     * Selected counterpart of getNormalBackground with the same position rules, so a cell keeps
     * its shape when it toggles.
     */
    private int getSelectedBackground(int position){
        int background;
        switch (position) {
            case 1:
                background = ResourceIds.DrawableIds.filter_normal_background_selected;
                break;
            case 2:
                background = ResourceIds.DrawableIds.filter_semi_rounded_right_background_selected;
                break;
            default:
                background = ResourceIds.DrawableIds.filter_semi_rounded_left_background_selected;
                break;
        }
        return background;
    }

    /**
     * Unselected background for a two-cell row: index 1 is right-rounded and every other index is
     * left-rounded.
     */
    private int getSemiRoundedBackground(int position){
        int background;
        switch (position) {
            case 1:
                background = ResourceIds.DrawableIds.filter_semi_rounded_right_background;
                break;
            default:
                background = ResourceIds.DrawableIds.filter_semi_rounded_left_background;
                break;
        }
        return background;
    }

    /**
     * Selected counterpart of getSemiRoundedBackground, with the same left/right rule.
     */
    private int getSemiRoundedSelectedBackground(int position){
        int background;
        switch (position) {
            case 1:
                background = ResourceIds.DrawableIds.filter_semi_rounded_right_background_selected;
                break;
            default:
                background = ResourceIds.DrawableIds.filter_semi_rounded_left_background_selected;
                break;
        }
        return background;
    }

    /**
     * Maps a classification index to its icon. The order must match both the Classification enum
     * ordinals and the classification_list string array, since all three are indexed by the same
     * cell tag. Index 0 and out-of-range values fall through to the default icon.
     */
    private int getClassificationIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.serif;
                break;
            case 2:
                icon = ResourceIds.DrawableIds.slab_serif;
                break;
            case 3:
                icon = ResourceIds.DrawableIds.script;
                break;
            case 4:
                icon = ResourceIds.DrawableIds.blackletter;
                break;
            case 5:
                icon = ResourceIds.DrawableIds.mono;
                break;
            case 6:
                icon = ResourceIds.DrawableIds.hand;
                break;
            case 7:
                icon = ResourceIds.DrawableIds.decorative;
                break;
            default:
                icon = ResourceIds.DrawableIds.sans_serif;
                break;
        }
        return icon;
    }

    /**
     * Icon per weight index, in the same 0 light, 1 regular, 2 heavy order that refreshCells and
     * applySelection use for weight names.
     */
    private int getWeightIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.weight2;
                break;
            case 2:
                icon = ResourceIds.DrawableIds.weight3;
                break;
            default:
                icon = ResourceIds.DrawableIds.weight1;
                break;
        }
        return icon;
    }

    /**
     * Icon per width index, following the Width ordinals that refreshCells reads; index 0 and
     * out-of-range values use the first icon.
     */
    private int getWidthIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.width2;
                break;
            case 2:
                icon = ResourceIds.DrawableIds.width3;
                break;
            default:
                icon = ResourceIds.DrawableIds.width1;
                break;
        }
        return icon;
    }

    /**
     * Icon per height index, following the Height ordinals; index 0 and out-of-range values use
     * the first icon.
     */
    private int getHeightIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.height2;
                break;
            case 2:
                icon = ResourceIds.DrawableIds.height3;
                break;
            default:
                icon = ResourceIds.DrawableIds.height1;
                break;
        }
        return icon;
    }

    /**
     * Icon per contrast index, following the Contrast ordinals; index 0 and out-of-range values
     * use the first icon.
     */
    private int getContrastIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.contrast2;
                break;
            case 2:
                icon = ResourceIds.DrawableIds.contrast3;
                break;
            default:
                icon = ResourceIds.DrawableIds.contrast1;
                break;
        }
        return icon;
    }

    /**
     * Icon for the two capitals cells: index 1 uses the caps-only drawable and anything else the
     * standard one.
     */
    private int getCapsIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.caps_only;
                break;
            default:
                icon = ResourceIds.DrawableIds.standard;
                break;
        }
        return icon;
    }

    /**
     * Icon for the two number-style cells: index 1 uses the lower drawable and anything else the
     * upper one.
     */
    private int getCaseIcon(int position){
        int icon;
        switch (position){
            case 1:
                icon = ResourceIds.DrawableIds.lower;
                break;
            default:
                icon = ResourceIds.DrawableIds.upper;
                break;
        }
        return icon;
    }

    /**
     * Converts dp to pixels by scaling with the screen's horizontal dots per inch over
     * DisplayMetrics.DENSITY_DEFAULT (160), then rounding; for example, xdpi 320 turns 3 dp into 6
     * px. It reads getResources(), so the fragment must be attached.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, this fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked and the Done item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIds.MenuIds.menu_filter, menu);
        final MenuItem doneItem = menu.findItem(ResourceIds.Id.action_done);
        // Done is shown through a custom action view, whose taps do not reach
        // onOptionsItemSelected on their own. The listener re-dispatches the item id through the
        // menu so that Done is handled in one place.
        doneItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(doneItem.getItemId(), 0);
            }
        });

        // The click handlers rebuild the menu through invalidateOptionsMenu, so this check is what
        // turns the Done label to its highlight color once a cell has been tapped.
        if(modified){
            ((TextView) doneItem.getActionView().findViewById(ResourceIds.Id.done)).setTextColor(Color.parseColor("#2098f5"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds all cell rows, then loads the shared filter into them. Cells are added as
        // children of rows in the inflated layout, and container is passed only to supply layout
        // parameters.
        View v = inflater.inflate(ResourceIds.LayoutIds.fragment_filter_typekit, container, false);

        LinearLayout row1 = (LinearLayout) v.findViewById(ResourceIds.Id.classification1);
        LinearLayout row2 = (LinearLayout) v.findViewById(ResourceIds.Id.classification2);
        // Eight classification cells, four per row. The classification_list array must have at
        // least eight entries, or the text lookup below goes out of bounds.
        classificationViews = new View[8];
        String[] classifications = getResources().getStringArray(ResourceIds.ArrayRes.classification_list);
        for(int i = 0; i < classificationViews.length; i++){
            classificationViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_classification_cell, container, false);
            // The tag carries the index into the click handler, where it is unboxed back to an int
            // and compared with selectedClassification.
            classificationViews[i].setTag(i);
            ((ImageView) classificationViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getClassificationIcon(i));
            ((TextView) classificationViews[i].findViewById(ResourceIds.Id.type)).setText(classifications[i]);

            // Zero width plus weight 1 makes the four cells in a row share its width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if(i < 4){
                row1.addView(classificationViews[i], params);
            }else{
                row2.addView(classificationViews[i], params);
            }

            classificationViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    // Only the first tap after the flag is cleared rebuilds the menu; later taps
                    // skip the rebuild.
                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    // Tapping the highlighted cell clears the choice, and tapping another cell
                    // moves the highlight, so at most one classification is ever selected. The
                    // shared filter is untouched until applySelection runs.
                    if(tag == selectedClassification) {
                        selectedClassification = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background);
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        // The old index is kept so that cell can be unhighlighted after the new
                        // one is drawn. -1 means nothing was highlighted and nothing needs
                        // clearing.
                        int previousSelectedClassification = selectedClassification;

                        selectedClassification = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background_selected);
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedClassification != -1){
                            classificationViews[previousSelectedClassification].findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background);
                            ((ImageView) classificationViews[previousSelectedClassification].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        LinearLayout weight = (LinearLayout) v.findViewById(ResourceIds.Id.weight);
        weightViews = new View[3];
        // Weight cells sit in one row, each with a small right margin converted with dpToPx.
        for(int i = 0; i < weightViews.length; i++){
            weightViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_weight_cell, container, false);
            weightViews[i].setTag(i);
            ((ImageView) weightViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getWeightIcon(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, dpToPx(3), 0);
            weight.addView(weightViews[i], params);

            weightViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    // Weights toggle independently: each tap adds or removes only this index, so
                    // any subset of the three can be selected, including none.
                    if(selectedWeights.contains(tag)) {
                        selectedWeights.remove(tag);
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background);
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        selectedWeights.add(tag);
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(ResourceIds.DrawableIds.filter_rounded_background_selected);
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));
                    }
                }
            });
        }

        // The width, height and contrast rows reuse the same cell layout and rely on
        // getNormalBackground and getSelectedBackground to draw the left, middle and right shapes.
        LinearLayout width = (LinearLayout) v.findViewById(ResourceIds.Id.width);
        widthViews = new View[3];
        for(int i = 0; i < widthViews.length; i++){
            widthViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_properties_cell1, container, false);
            widthViews[i].setTag(i);
            ((ImageView) widthViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getWidthIcon(i));
            width.addView(widthViews[i]);

            widthViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    // Same single-choice toggle as classification, but the background is chosen by
                    // position, so a deselected end cell stays rounded.
                    if(tag == selectedWidth) {
                        selectedWidth = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        int previousSelectedWidth = selectedWidth;

                        selectedWidth = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedWidth != -1){
                            widthViews[previousSelectedWidth].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(previousSelectedWidth));
                            ((ImageView) widthViews[previousSelectedWidth].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        // Height cells mirror width cells exactly, with their own icons and selectedHeight state.
        LinearLayout height = (LinearLayout) v.findViewById(ResourceIds.Id.height);
        heightViews = new View[3];
        for(int i = 0; i < heightViews.length; i++){
            heightViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_properties_cell1, container, false);
            heightViews[i].setTag(i);
            ((ImageView) heightViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getHeightIcon(i));
            height.addView(heightViews[i]);

            heightViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    if(tag == selectedHeight) {
                        selectedHeight = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        int previousSelectedHeight = selectedHeight;

                        selectedHeight = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedHeight != -1){
                            heightViews[previousSelectedHeight].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(previousSelectedHeight));
                            ((ImageView) heightViews[previousSelectedHeight].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        // Contrast cells mirror width cells exactly, with their own icons and selectedContrast
        // state.
        LinearLayout contrast = (LinearLayout) v.findViewById(ResourceIds.Id.contrast);
        contrastViews = new View[3];
        for(int i = 0; i < contrastViews.length; i++){
            contrastViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_properties_cell1, container, false);
            contrastViews[i].setTag(i);
            ((ImageView) contrastViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getContrastIcon(i));
            contrast.addView(contrastViews[i]);

            contrastViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    if(tag == selectedContrast) {
                        selectedContrast = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        int previousSelectedContrast = selectedContrast;

                        selectedContrast = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSelectedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedContrast != -1){
                            contrastViews[previousSelectedContrast].findViewById(ResourceIds.Id.background).setBackgroundResource(getNormalBackground(previousSelectedContrast));
                            ((ImageView) contrastViews[previousSelectedContrast].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        // The capitals and number-style rows have two cells each and use the semi-rounded left and
        // right backgrounds.
        LinearLayout caps = (LinearLayout) v.findViewById(ResourceIds.Id.standardOrCaps);
        capsViews = new View[2];
        for(int i = 0; i < capsViews.length; i++){
            capsViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_properties_cell2, container, false);
            capsViews[i].setTag(i);
            ((ImageView) capsViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getCapsIcon(i));
            caps.addView(capsViews[i]);

            capsViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    // Single-choice toggle: a second tap deselects, and otherwise the highlight
                    // moves and the previous cell gets back its left or right shape.
                    if(tag == selectedCapitals) {
                        selectedCapitals = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        int previousSelectedCapitals = selectedCapitals;

                        selectedCapitals = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedSelectedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedCapitals != -1){
                            capsViews[previousSelectedCapitals].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(previousSelectedCapitals));
                            ((ImageView) capsViews[previousSelectedCapitals].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        LinearLayout numberStyle = (LinearLayout) v.findViewById(ResourceIds.Id.upperOrLower);
        caseViews = new View[2];
        for(int i = 0; i < caseViews.length; i++){
            caseViews[i] = inflater.inflate(ResourceIds.LayoutIds.filter_properties_cell2, container, false);
            caseViews[i].setTag(i);
            ((ImageView) caseViews[i].findViewById(ResourceIds.Id.icon)).setImageResource(getCaseIcon(i));
            numberStyle.addView(caseViews[i]);

            caseViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (Integer) view.getTag();

                    if(!modified){
                        modified = true;
                        getActivity().invalidateOptionsMenu();
                    }

                    // Same two-cell toggle as capitals, tracked in selectedNumberStyle.
                    if(tag == selectedNumberStyle) {
                        selectedNumberStyle = -1;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                    }else{
                        int previousSelectedNumberStyle = selectedNumberStyle;

                        selectedNumberStyle = tag;
                        view.findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedSelectedBackground(tag));
                        ((ImageView) view.findViewById(ResourceIds.Id.icon)).setColorFilter(Color.argb(255, 255, 255, 255));

                        if(previousSelectedNumberStyle != -1){
                            caseViews[previousSelectedNumberStyle].findViewById(ResourceIds.Id.background).setBackgroundResource(getSemiRoundedBackground(previousSelectedNumberStyle));
                            ((ImageView) caseViews[previousSelectedNumberStyle].findViewById(ResourceIds.Id.icon)).setColorFilter(null);
                        }
                    }
                }
            });
        }

        // Runs last because it indexes every view array built above. It sets both the selected*
        // fields and the cell styles from FontFamilyFilter.instance.
        refreshCells();

        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);

        // Work happens only when the fragment is hidden. modified is reset so the next menu build
        // shows Done unhighlighted. Uncommitted taps are then discarded by reloading from the
        // shared filter, unless applySelection has just run, in which case the flag is consumed
        // instead.
        if(hidden){
            modified = false;
            if(!skipNextRefresh) {
                refreshCells();
            }else{
                skipNextRefresh = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done commits the selection, then either closes the standalone filter activity with
        // RESULT_OK or hides this fragment in the host activity and asks the manager singleton to
        // reload the families. Home cancels only in the standalone activity; in any other host it
        // is still reported as handled without doing anything.
        boolean ret = false;

        if(item.getItemId() == ResourceIds.Id.action_done){
            // applySelection runs before either exit path, so the shared filter is updated before
            // anything reads it.
            applySelection();

            if(getActivity() instanceof TypekitFilterActivity){
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }else{
                ((TypekitActivity) getActivity()).hideFiltersFragment();
                // Any host other than the standalone filter activity is cast to the host activity
                // class above. The reload is requested after the filter has been written, so it
                // sees the new choice.
                AdobeTypekitManager.getInstance().updateFamilies();
            }
            ret = true;
        }else if(item.getItemId() == android.R.id.home){
            if(getActivity() instanceof TypekitFilterActivity){
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
            ret = true;
        }

        // Items not handled above fall back to the default handling.
        if(!ret) {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // While the fragment is visible, pending choices are committed into the shared filter so
        // that a recreated fragment, which reloads from it in refreshCells, still shows them. This
        // also sets skipNextRefresh.
        if(!isHidden()){
            applySelection();
        }
    }
}
