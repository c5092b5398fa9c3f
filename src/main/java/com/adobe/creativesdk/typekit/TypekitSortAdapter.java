/*
 * Adapter for the sort dialog that draws each option with an icon, its label and a check mark, and
 * keeps the chosen sort in the shared FontFamilyFilter.instance. Position 0 stands for FEATURED, 1
 * for NEWEST and 2 for NAME, both when reading the current choice and when applying a new one, so
 * the option strings must be in that order.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * Adapter for the sort options
 *
 */
class TypekitSortAdapter extends ArrayAdapter<String> {

    protected Context context;
    protected int layoutResId;
    private LayoutInflater inflater;


    public TypekitSortAdapter(Context context, int layoutResourceId,
                              String[] data) {

        // The base class gets -1 as its layout, while getView here inflates layoutResId itself.
        super(context, -1, data);
        this.context = context;

        inflater = ((LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        this.layoutResId = layoutResourceId;



    }

    private int getCheckedIndex(){
        switch (FontFamilyFilter.instance.sortBy){

            case NEWEST:
                return 1;
            case NAME:
                return 2;
            default:
                return 0;
        }
    }

    public void setSortOption(int sortOption){
        applySortOption(sortOption);
    }


    public void applySortOption(int sortOption){

        switch(sortOption){

            case 1:
                FontFamilyFilter.instance.sortBy = FontFamilyFilter.SortBy.NEWEST;
                break;
            case 2:
                FontFamilyFilter.instance.sortBy = FontFamilyFilter.SortBy.NAME;
                break;
            // Any position other than 1 or 2 selects FEATURED.
            default:
                FontFamilyFilter.instance.sortBy = FontFamilyFilter.SortBy.FEATURED;


        }

    }

    public int getIconRes(int position){
        switch(position){

            case 0:
                return R.drawable.ic_star_black_24dp;
            case 1:
                return R.drawable.ic_access_time_black_24dp;
            case 2:
                return R.drawable.ic_sort_by_alpha_black_24dp;

            // Positions beyond 2 have no icon resource.
            default: return -1;

        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row;
        // Recycled rows are reused, which is why every view in the row is set again on each call.
        if(convertView == null){
             row = inflater.inflate(layoutResId,parent,false);
        }else{

            row = convertView;
        }

        ImageView icon = (ImageView) row.findViewById(R.id.optionIcon);
        icon.setImageResource(getIconRes(position));

        TextView name = (TextView) row.findViewById(R.id.optionName);
        name.setText(getItem(position));

        ImageView checked = (ImageView) row.findViewById(R.id.optionChecked);
        // The check mark follows the filter's current sort, so it moves when notifyDataSetChanged
        // redraws the list.
        checked.setVisibility(position == getCheckedIndex() ? View.VISIBLE : View.INVISIBLE);

        return row;
    }
}
