/*
 * Base activity that, when discardState is true, hands an empty Bundle to onCreate and
 * onRestoreInstanceState instead of the saved state, so nothing saved is restored.
 */
package com.adobe.creativeapps.gathercorelibrary.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses must set this before super.onCreate for it to affect that call.
     */
    protected boolean discardState = false;

    private Bundle sanitizeBundle(Bundle bundle)
    {
        return discardState ? new Bundle() : bundle;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(sanitizeBundle(savedInstanceState));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(sanitizeBundle(savedInstanceState));
    }
}
