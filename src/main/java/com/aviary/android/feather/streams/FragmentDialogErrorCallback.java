/*
 * RxJava Action1 that hands an emitted Throwable to StreamFragment's delete-error handler,
 * together with the dialog object captured at creation.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class FragmentDialogErrorCallback implements Action1 {
    private final StreamFragment fragment;
    /**
     * Captured once, so the error handler always receives the same dialog instance that this
     * callback was built with.
     */
    private final com.adobe.creativesdk.aviary.dialogs.o dialog;

    private FragmentDialogErrorCallback(final StreamFragment fragment, final com.adobe.creativesdk.aviary.dialogs.o dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public static Action1 create(final StreamFragment fragment, final com.adobe.creativesdk.aviary.dialogs.o dialog) {
        return new FragmentDialogErrorCallback(fragment, dialog);
    }

    @Override
    public void call(final Object t) {
        // A value that is not a Throwable fails this cast with ClassCastException before the
        // fragment sees it.
        fragment.onDeleteError(dialog, (Throwable)t);
    }
}
