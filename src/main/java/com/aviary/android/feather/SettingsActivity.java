/*
 * Shows the settings screen by putting a DefaultSettingsFragment into the activity's content view.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the settings fragment.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// On a restore the fragment manager brings the earlier fragment back, so adding one only
		// on a fresh start avoids a second copy.
		if ( savedInstanceState == null ) {
			getFragmentManager().beginTransaction().replace( android.R.id.content, new DefaultSettingsFragment() ).commit();
		}
	}
}
