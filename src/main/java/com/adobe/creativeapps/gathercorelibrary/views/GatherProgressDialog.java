/*
 * Wraps the platform ProgressDialog so callers pass a small DismissCallback instead of a
 * DialogInterface listener; setDismissCallback installs the listener that forwards each dismissal
 * to it.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A progress dialog that tells a callback when it is dismissed. */
public class GatherProgressDialog extends ProgressDialog {

    public interface DismissCallback {
        void onDismissed();
    }

    public GatherProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * A dialog holds one dismiss listener, so this replaces any set before. The callback is called
     * without a null check.
     */
    public void setDismissCallback(final DismissCallback callback) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismissed();
            }
        });
    }
}
