/*
 * Feeds at most five display-only rows to a list. The first four rows each show one item's tinted
 * icon and label. When there are five or more items, the fifth row instead shows a plus icon and a
 * plural count of the rest. getCount caps the rows, getItem returns null for the summary slot, and
 * getView picks its branch from that null.
 */
package com.aviary.android.feather.streams;

import com.adobe.android.ui.util.TintHelper;
import com.adobe.creativesdk.aviary_streams.ActionListParser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aviary.android.feather.R;

import java.util.List;

public class RecipeItemsAdapter extends BaseAdapter {
    final Context context;
    final List<ActionListParser.EditAction> items;

    public RecipeItemsAdapter(final Context context, final List<ActionListParser.EditAction> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View outView = convertView;

        if(outView == null) {
            // Reuses the recycled row when the list supplies one and inflates a new row only
            // otherwise. Passing parent with false gives the row layout params without attaching
            // it.
            outView = LayoutInflater.from(this.context).inflate(R.layout.com_adobe_image_app_streams_export_recipe_dialog_item, parent, false);
        }

        final TextView textView = (TextView) outView.findViewById(R.id.AdobeTextView31);
        final ImageView imageView = (ImageView) outView.findViewById(R.id.ImageView17);

        Drawable drawable;

        // The last visible row summarizes the remaining tools instead of showing one
        if(getItem(position) == null) {
            // Counts the items not shown in the first four rows. With 9 items getCount is 5, so
            // count is 9 - 4 = 5; with exactly 5 items it is 1.
            final int count = this.items.size() - (this.getCount() - 1);
            textView.setText(context.getResources().getQuantityString(R.plurals.feather_standalone_recipe_additional_tools, count, count));
            drawable = ContextCompat.getDrawable(context, R.drawable.com_adobe_image_app_streams_tool_ic_plus);
        } else {
            final ActionListParser.EditAction item = (ActionListParser.EditAction) getItem(position);
            drawable = TintHelper.getDrawableCompat(context, item.getToolEntry().iconResId);
            textView.setText(item.getLabel(context));
        }

        // Tints the icon with the label's current text color so the two match. When no drawable
        // was found, tinting is skipped and the next line clears the image.
        if(null != drawable) {
            drawable.setColorFilter(textView.getCurrentTextColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        imageView.setImageDrawable(drawable);

        return outView;
    }

    @Override
    public int getCount() {
        // Caps the list at five rows. An empty list gives zero rows, and a list of up to four
        // items has no summary row.
        return Math.min(this.items.size(), 5);
    }

    @Override
    public Object getItem(final int position) {
        // Positions 0 to 3 map straight to items. Position 4 is the summary slot and returns null,
        // which getView uses to choose the summary branch.
        if (position >= 4) return null;
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows are display-only: no position accepts clicks or selection.
     */
    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
