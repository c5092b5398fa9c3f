/*
 * Shows the name of one content-store pack. The id comes from the "extra-pack-id" argument when
 * the fragment is created, or later from showPack, and is looked up in the ContentStore singleton
 * once a view exists. showPack stores the id before it checks for a view, so an id given before
 * onViewCreated is still shown once the view is made.
 */
package com.aviary.android.feather.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.internal.cds.ContentStore;
import com.aviary.android.feather.R;

/**
 * The detail pane beside a store list: the name of the pack selected in the list.
 */
public class TopStoreDetailFragment extends Fragment {
    private long packId = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            packId = getArguments().getLong("extra-pack-id", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_adobe_image_app_topstore_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPack(packId);
    }

    public void showPack(long packId) {
        this.packId = packId;
        if (getView() == null) {
            return;
        }
        // An id with no pack gives null, which clears the title instead of failing.
        ContentStore.Pack pack = ContentStore.getInstance().getPack(packId);
        ((TextView) getView().findViewById(android.R.id.title)).setText(pack != null ? pack.name : null);
    }
}
