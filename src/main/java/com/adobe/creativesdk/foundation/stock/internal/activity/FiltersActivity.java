/*
 * Builds the filter screen in code from StockManager's filter map, reading the keys "sort",
 * "filter" and "orientation" in onCreate and writing the same keys back in apply(). onCreate makes
 * one radio group for each single choice and one check box for each media type, and tags each
 * radio button with the enum value it stands for. apply() reads the checked buttons' tags and the
 * ticked boxes, so the keys and tags used in both methods must stay in step. The result intent
 * carries only RESULT_OK, and the chosen values travel through StockManager.
 */
package com.adobe.creativesdk.foundation.stock.internal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.stock.AdobeStockMediaType;
import com.adobe.creativesdk.foundation.stock.AdobeStockOrientationType;
import com.adobe.creativesdk.foundation.stock.AdobeStockSearchOrder;
import com.adobe.creativesdk.foundation.stock.R;
import com.adobe.creativesdk.foundation.stock.internal.StockManager;
import com.adobe.creativesdk.foundation.stock.internal.activity.base.StockBaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The stock search filters: sort order, media types and orientation, shown as StockManager holds
 * them. Apply stores the choice in StockManager and answers RESULT_OK, so the caller searches again.
 */
public class FiltersActivity extends StockBaseActivity {

    private RadioGroup sortGroup;
    private RadioGroup orientationGroup;
    /**
     * Keyed by media type so apply() can turn the ticked boxes straight into a set; the map's
     * iteration order does not matter because the result is a set.
     */
    private final HashMap<AdobeStockMediaType, CheckBox> typeBoxes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, Object> filters = StockManager.getInstance().getFilters();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);

        column.addView(label(R.string.stock_filter_sort));
        sortGroup = new RadioGroup(this);
        // With no stored order, the first constant of AdobeStockSearchOrder starts checked, so the
        // group always has one checked button and apply() always finds a tag.
        Object sort = filters.get("sort");
        for (AdobeStockSearchOrder order : AdobeStockSearchOrder.values()) {
            sortGroup.addView(choice(order.getValue(), order, sort == null ? order.ordinal() == 0 : order == sort));
        }
        column.addView(sortGroup);

        column.addView(label(R.string.stock_filter_type));
        @SuppressWarnings("unchecked")
        Set<AdobeStockMediaType> types = (Set<AdobeStockMediaType>) filters.get("filter");
        for (AdobeStockMediaType type : AdobeStockMediaType.values()) {
            CheckBox box = new CheckBox(this);
            box.setText(type.getValue());
            // A missing "filter" entry means every type, so all boxes start ticked; apply()
            // removes the entry again when no box is ticked, which keeps the two states equal.
            box.setChecked(types == null || types.contains(type));
            typeBoxes.put(type, box);
            column.addView(box);
        }

        column.addView(label(R.string.stock_filter_orientation));
        orientationGroup = new RadioGroup(this);
        Object orientation = filters.get("orientation");
        // The "any" button carries a null tag and is checked when nothing is stored; picking it
        // makes apply() store null under "orientation", which this screen reads back as "any".
        orientationGroup.addView(choice(getString(R.string.stock_filter_any), null, orientation == null));
        for (AdobeStockOrientationType type : AdobeStockOrientationType.values()) {
            orientationGroup.addView(choice(type.getValue(), type, type == orientation));
        }
        column.addView(orientationGroup);

        Button apply = new Button(this);
        apply.setId(R.id.adobe_csdk_stock_filters_apply);
        apply.setText(R.string.stock_filter_apply);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apply();
            }
        });
        column.addView(apply);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }

    private TextView label(int text) {
        TextView label = new TextView(this);
        label.setText(text);
        return label;
    }

    /**
     * Each button gets a generated view id because RadioGroup tracks its checked child by id, and
     * apply() finds the checked button again by that id to read its tag.
     */
    private RadioButton choice(String text, Object value, boolean checked) {
        RadioButton button = new RadioButton(this);
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTag(value);
        button.setChecked(checked);
        return button;
    }

    /** Stores the choice; with no media type ticked the search covers them all, as with none set. */
    void apply() {
        HashMap<String, Object> filters = StockManager.getInstance().getFilters();
        // The tag on the checked button is the AdobeStockSearchOrder itself, so the map holds enum
        // values rather than their strings.
        filters.put("sort", findViewById(sortGroup.getCheckedRadioButtonId()).getTag());
        Set<AdobeStockMediaType> types = new HashSet<>();
        for (AdobeStockMediaType type : typeBoxes.keySet()) {
            if (typeBoxes.get(type).isChecked()) {
                types.add(type);
            }
        }
        if (types.isEmpty()) {
            filters.remove("filter");
        } else {
            filters.put("filter", types);
        }
        filters.put("orientation", findViewById(orientationGroup.getCheckedRadioButtonId()).getTag());
        // RESULT_OK tells the caller that the filters changed; the caller reads the values from
        // StockManager.
        setResult(RESULT_OK);
        finish();
    }
}
