/*
 * Stand-in for the image SDK's progress dialog (the SDK is not here): o.a(activity, cancelable,
 * message) shows an indeterminate progress dialog and returns it, to be dismissed by the caller.
 */
package com.adobe.creativesdk.aviary.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

public class o extends ProgressDialog {

    o(Activity activity) {
        super(activity);
    }

    public static o a(Activity activity, boolean cancelable, CharSequence message) {
        o dialog = new o(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.show();
        return dialog;
    }
}
