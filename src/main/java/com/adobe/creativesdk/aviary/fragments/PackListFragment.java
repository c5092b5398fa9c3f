package com.adobe.creativesdk.aviary.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.adobe.creativesdk.aviary.internal.cds.Cds;
import com.adobe.creativesdk.aviary.internal.cds.ContentStore;

/**
 * The list of the store's packs of one type (argument "extra-pack-type"); a tapped pack is
 * handed to the listener with its type and the name of this list.
 */
public class PackListFragment extends ListFragment {

    public interface OnPackSelectedListener {
        void onPackSelected(long packId, Cds.PackType type, String detailsFrom);
    }

    private OnPackSelectedListener listener;

    public void setOnPackSelectedListener(OnPackSelectedListener listener) {
        this.listener = listener;
    }

    /** @return the name of this list, told to the listener as where a pack was opened from */
    protected String getDetailsFrom() {
        return "store";
    }

    protected Cds.PackType getPackType() {
        return getArguments() != null ? (Cds.PackType) getArguments().getSerializable("extra-pack-type") : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Cds.PackType type = getPackType();
        setListAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1,
            type != null ? ContentStore.getInstance().getPacks(type) : new java.util.ArrayList<ContentStore.Pack>()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ContentStore.Pack pack = (ContentStore.Pack) l.getItemAtPosition(position);
        if (listener != null) {
            listener.onPackSelected(pack.id, pack.type, getDetailsFrom());
        }
    }
}
