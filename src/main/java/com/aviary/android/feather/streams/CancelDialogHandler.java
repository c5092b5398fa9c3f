/*
 * Dialog cancel listener that hands the cancelled dialog, together with the Handler captured at
 * creation, to a static StreamFragment method.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;
import android.os.Handler;

final class CancelDialogHandler implements DialogInterface.OnCancelListener {
    private final Handler handler;

    private CancelDialogHandler(final Handler handler) {
        this.handler = handler;
    }

    public static DialogInterface.OnCancelListener create(final Handler handler) {
        return new CancelDialogHandler(handler);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // This is a static call, so no fragment instance is kept; only the captured handler and
        // the dialog reach the cancel logic.
        StreamFragment.cancelHandler(handler, dialog);
    }
}
