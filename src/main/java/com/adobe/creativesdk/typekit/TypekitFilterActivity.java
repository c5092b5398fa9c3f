/*
 * Shows the filters on a screen of their own, and is started by the font browser when
 * filters_as_fragment is false. It sets the filter layout and makes the toolbar the action bar,
 * with a back arrow and the filter title.
 */
package com.adobe.creativesdk.typekit;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

public class TypekitFilterActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Uses the same context wrapping as TypekitActivity, so resources resolve the same way on
        // both screens.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_filter_typekit);

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.Id.toolbar);
        // The toolbar's own title is cleared so that only the custom title view shows text.
        toolbar.setTitle("");
        TextView titleView = (TextView) toolbar.findViewById(ResourceIds.Id.title);

        toolbar.setNavigationIcon(ResourceIds.DrawableIds.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        titleView.setText(ResourceIds.StringIds.action_filter);
    }
}
