/*
 * Dialog builders in the app's alert dialog style: a(context) with the default style, a(context,
 * style) with the given one.
 */
package com.adobe.creativesdk.aviary.utils;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;

public final class a_2 {

    private a_2() {}

    public static AlertDialog.Builder a( Context context ) {
        return new AlertDialog.Builder( context );
    }

    public static AlertDialog.Builder a( Context context, @StyleRes int style ) {
        return new AlertDialog.Builder( context, style );
    }
}
