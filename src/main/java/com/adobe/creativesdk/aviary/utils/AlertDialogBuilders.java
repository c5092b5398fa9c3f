/*
 * Dialog builders in the app's alert dialog style: createDialogBuilder(context) with the default style,
 * createDialogBuilder(context, style) with the given one.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;

public final class AlertDialogBuilders {

    private AlertDialogBuilders() {}

    public static AlertDialog.Builder createDialogBuilder( Context context ) {
        return new AlertDialog.Builder( context );
    }

    public static AlertDialog.Builder createDialogBuilder( Context context, @StyleRes int style ) {
        return new AlertDialog.Builder( context, style );
    }
}
