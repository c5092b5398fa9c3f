/*
 * Backs the spinner with a list of category ids fixed in the constructor. The closed view and the
 * drop-down both show the manager's name for the id at that position, so a position, its item and
 * its label always agree.
 */
package com.adobe.creativesdk.foundation.applibrary.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The category spinner: position 0 is all apps, then each category that holds an app that is
 * shown. An item is the category's id; its label is the category's name.
 */
final class CategorySpinnerAdapter extends BaseAdapter {
    /**
     * Kept first in the list and passed to getCategoryName like any other id, so the manager names
     * the all-apps entry too.
     */
    static final String ALL_APPS = "IDS_APPLIBRARY_ALL_APPS";

    private final Context context;
    private final AppLibraryJSONManager manager;
    private final List<String> ids = new ArrayList<>();

    CategorySpinnerAdapter(Context context, AppLibraryJSONManager manager) {
        this.context = context;
        this.manager = manager;
        ids.add(ALL_APPS);
        ids.addAll(manager.getNonEmptyCategoryIds());
    }

    @Override
    public int getCount() {
        return ids.size();
    }

    @Override
    public Object getItem(int position) {
        return ids.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since the list does not change after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View label(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled view is reused and only its text is replaced; the cast needs each layout's
        // root to be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(manager.getCategoryName(ids.get(position)));
        return view;
    }
}
