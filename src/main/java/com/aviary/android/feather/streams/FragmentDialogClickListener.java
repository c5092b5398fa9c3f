/*
 * Dialog button listener that forwards the dialog and the pressed button to StreamFragment's
 * recipe-export-cancelled handler.
 */
package com.aviary.android.feather.streams;

import android.content.DialogInterface;

final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    private final StreamFragment fragment;

    private FragmentDialogClickListener(final StreamFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(final StreamFragment fragment) {
        return new FragmentDialogClickListener(fragment);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which is a DialogInterface.BUTTON_* constant or a list item index. It is passed through
        // unchanged, so the fragment decides what it means.
        fragment.onRecipeExportCancelled(dialog, which);
    }
}
