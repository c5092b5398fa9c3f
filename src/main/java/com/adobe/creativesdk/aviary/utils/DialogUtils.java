/*
 * Builds the app's alert dialogs.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Uses the context's default alert dialog theme; callers add the title and buttons and show
     * the dialog themselves.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
