/*
 * RxJava Action1 that routes each emitted CharSequence, with the AlertDialog captured at creation,
 * to StreamFragment's static title-text handler.
 */
package com.aviary.android.feather.streams;

import android.support.v7.app.AlertDialog;

import rx.functions.Action1;

final class DialogMessageSetter implements Action1 {
    private final AlertDialog dialog;

    private DialogMessageSetter(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(final AlertDialog dialog) {
        return new DialogMessageSetter(dialog);
    }

    @Override
    public void call(final Object t) {
        // A String is a CharSequence and passes the cast; other types throw ClassCastException.
        StreamFragment.onTitleTextChanged(dialog, (CharSequence)t);
    }
}
