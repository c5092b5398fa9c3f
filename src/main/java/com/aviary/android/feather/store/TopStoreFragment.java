/*
 * Sets up one store list page inside a top-store pager. It reads its page position and an optional
 * pack id from its arguments and inflates the shared list layout. It counts as current only when
 * it is visible and the activity confirms that its position is selected.
 */
package com.aviary.android.feather.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.aviary.fragments.StoreListFragment;
import com.aviary.android.feather.R;
import com.aviary.android.feather.TopStoreActivity;

public class TopStoreFragment extends StoreListFragment {

    private int position;

    @Override
    protected String getDetailsFrom() {
        return "top_store";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        r_2.a( "onCreate: %s", getArguments() );

        position = getArguments().getInt( "top-store-fragment-position" );
        n_2 = getArguments().getLong( "extra-pack-id", -1 );

        // The pack id is removed once read, so if onCreate runs again with these same arguments it
        // falls back to the default of -1 instead of reapplying the id.
        getArguments().remove( "extra-pack-id" );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.com_adobe_image_listview_layout, container, false );
    }

    /**
     * Both conditions must hold, so a page that is visible but not at the activity's current
     * position returns false. The cast fails if the host is not a TopStoreActivity.
     */
    @Override
    public boolean b_() {
        return getUserVisibleHint() && (( TopStoreActivity ) getActivity()).isCurrentPosition( position );
    }
}
