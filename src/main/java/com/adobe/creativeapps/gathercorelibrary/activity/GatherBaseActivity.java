/*
 * A base activity that can discard saved instance state, wraps the base context in
 * attachBaseContext, and manages a single progress dialog. When clearSavedState is true, both
 * onCreate and onRestoreInstanceState receive an empty Bundle instead of the saved one. The flag
 * therefore has to be set before super.onCreate runs. showProgress stores the dialog in
 * progressDialog and dismissProgress clears it. onProgressDismissed is an overridable hook.
 */
package com.adobe.creativeapps.gathercorelibrary.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.views.GatherProgressDialog;
import com.adobe.creativeapps.gatherlibrarybrowser.startup.BrowserInitializer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GatherBaseActivity extends AppCompatActivity {
    protected boolean clearSavedState = false;
    protected GatherProgressDialog progressDialog;

    private Bundle filterSavedState(Bundle savedInstanceState) {
        if (clearSavedState) {
            // An empty Bundle is returned, not null. With the flag set, even a first launch with
            // no saved state passes a non-null Bundle to the superclass.
            return new Bundle();
        }
        return savedInstanceState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a screen started by its intent (as after a process restart) sets up what the browser would
        new BrowserInitializer(getApplication()).initialize();
        super.onCreate(filterSavedState(savedInstanceState));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(filterSavedState(savedInstanceState));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    // hook for subclasses, empty by default
    protected void onProgressDismissed() {

    }

    protected void showProgress(int messageId, boolean cancelable) {
        progressDialog = new GatherProgressDialog(this, R.style.FlavoredMaterialLight);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        progressDialog.setMessage(getString(messageId));

        progressDialog.show();
        progressDialog.setCancelable(cancelable);

        // The dismiss callback is attached only for non-cancelable dialogs.
        if (!cancelable)

            progressDialog.setDismissCallback(new ProgressDismissCallback(this));
    }

    protected void dismissProgress() {
        // Calling this with no dialog, or with one already hidden, does nothing. The field is
        // cleared only when a showing dialog was dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
