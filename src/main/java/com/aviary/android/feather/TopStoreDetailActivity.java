/*
 * The store's pack detail screen opened from outside the store: it shows the pack named by the
 * "extra-pack-id" extra in the store's detail pane; "extras-details-from" tells where it came from.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aviary.android.feather.store.TopStoreDetailFragment;

public class TopStoreDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if ( null == savedInstanceState ) {
            TopStoreDetailFragment fragment = new TopStoreDetailFragment();
            Bundle args = new Bundle();
            args.putLong( "extra-pack-id", getIntent().getLongExtra( "extra-pack-id", -1 ) );
            fragment.setArguments( args );
            getSupportFragmentManager().beginTransaction().add( android.R.id.content, fragment, "pack-detail" ).commit();
        }
    }
}
