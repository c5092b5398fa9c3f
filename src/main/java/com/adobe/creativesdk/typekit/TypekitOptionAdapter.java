/*
 * Array adapter that shows each option string in the optionName TextView of a row inflated from
 * the given layout.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 *
 * Adapter for a list of option names
 *
 */
class TypekitOptionAdapter extends ArrayAdapter<String> {

    protected Context context;
    protected int layoutResId;


    public TypekitOptionAdapter(Context context, int layoutResourceId,
                                String[] data) {

        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;


    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // A new row is inflated on every call; parent is passed only for layout parameters, not
        // for attachment.
        View row = inflater.inflate(layoutResId, parent, false);

        TextView name = (TextView) row.findViewById(R.id.optionName);
        name.setText(getItem(position));



        return row;
    }
}
