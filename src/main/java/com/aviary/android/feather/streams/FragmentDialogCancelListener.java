/*
 * Dialog cancel listener that reports the cancelled dialog to the owning StreamFragment's
 * recipe-export-closed handler.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

/**
 * The fragment is held for as long as the dialog keeps this listener.
 */
final class FragmentDialogCancelListener implements DialogInterface.OnCancelListener {
    private final StreamFragment fragment;

    private FragmentDialogCancelListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnCancelListener create(final StreamFragment fragment) {
        return new FragmentDialogCancelListener(fragment);
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Android calls this when the dialog is cancelled, for example by back press or an outside
        // touch. Button clicks do not arrive here.
        fragment.onRecipeExportClosed(dialog);
    }
}
