/*
 * Specializes LibraryNameDialog with its own title and create-button text. When the dialog is
 * submitted, it passes the entered name on to the inherited listener if one is set; showDialog
 * simply calls show.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.views.LibraryNameDialog;

//A class derived from the dialog class for getting the library name.
public class AssetPickerFragment extends LibraryNameDialog {

    public AssetPickerFragment(Activity activity) {
        super(activity);
    }

    /**
     * A null listener turns the submission into a no-op.
     */
    private void notifyNameEntered(String name) {
        if (listener != null) {
            listener.onNameSubmitted(name);
        }
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onSubmit(String name) {
        notifyNameEntered(name);
    }

    @Override
    protected int getTitleResId() {
        return R.string.gather_libraryDialogTitle;
    }

    @Override
    protected int getPositiveTextResId() {
        return R.string.common_create;
    }

}
