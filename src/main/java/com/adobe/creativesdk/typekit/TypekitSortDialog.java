/*
 * Bottom-anchored dialog that lists the sort options. Picking one stores it in the shared filter,
 * asks AdobeTypekitManager to update the families and closes the dialog.
 */
package com.adobe.creativesdk.typekit;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

public class TypekitSortDialog extends DialogFragment{


    private TypekitSortAdapter sortAdapter;

    public TypekitSortDialog() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent dialog theme has to be set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TypekitTransparentDialog);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View frag =  inflater.inflate(R.layout.fragment_typekit_sort, container);

        final ListView sortList = (ListView) frag.findViewById(R.id.sortOptions);
        String[] sortOptions = getResources().getStringArray(R.array.typekit_sort_options);
        sortAdapter = new TypekitSortAdapter(getActivity(), R.layout.typekit_sort_option, sortOptions);
        sortList.setAdapter(sortAdapter);
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The sort is stored on the shared filter before updateFamilies is called.
                TypekitSortDialog.this.sortAdapter.setSortOption(position);
                TypekitSortDialog.this.sortAdapter.notifyDataSetChanged();
                AdobeTypekitManager.getInstance().updateFamilies();
                TypekitSortDialog.this.dismiss();
            }
        });


        return frag;
    }

    @Override
    public void onResume() {

        super.onResume();
        Window window = getDialog().getWindow();
        // The dialog's window exists by onResume, so sizing happens here: the width comes from
        // dialog_fragment_width and the height wraps the list.
        window.setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_fragment_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

    }

}
