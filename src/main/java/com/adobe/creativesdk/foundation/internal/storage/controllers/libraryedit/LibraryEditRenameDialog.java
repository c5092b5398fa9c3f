/*
 * Text-input dialog that renames either a library item or a library composite. setSources must run
 * before the view is created; onCreateView pre-fills the input with the item's name, or the
 * composite's name if there is no item. Typing enables the positive button only for non-blank
 * text, and newlines are stripped as they are entered. On confirm, commitRename marks
 * LibraryEditController, posts an edit-started command, and renames directly. It reports success
 * or failure to the observer. A successful rename closes the dialog; on failure the dialog stays
 * open with an error. Every dismissal calls the dismiss callback, so it must be set first.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.adobeinternal.storage.library.MutableLibraryComposite;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.internal.storage.controllers.edit.EditDismissCallback;
import com.adobe.creativesdk.foundation.internal.utils.TextInputDialogBase;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryItem;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import java.util.Observer;

public class LibraryEditRenameDialog extends TextInputDialogBase {

    /**
     * Tracks whether the fragment is attached, so notifyError only reads resources while an
     * activity is present.
     */
    private boolean attached;
    private EditDismissCallback dismissCallback;
    private LibraryItem library;
    private AdobeLibraryComposite libraryComposite;
    private Observer observer;

    private String getResourceString(int resourceId) {
        return (getResources().getString(resourceId));
    }

    private void dismissDialog() {
        hideKeyboard();
        // Allows dismissal even after the host has saved its state, where a plain dismiss() could
        // throw.
        dismissAllowingStateLoss();
    }

    private void notifySuccess() {
        // The Observable argument is always null; the Boolean tells the observer whether the
        // rename succeeded.
        observer.update(null, true);
        dismissDialog();
    }


    private void notifyError() {
        hideBusy();
        // Only the error message depends on attachment; the observer is told of the failure in
        // either case.
        if (attached) {
            String errorMessage = getResourceString(R.string.adobe_csdk_asset_view_edit_rename_dialog_error_message);
            showErrorMessage(errorMessage);
        }
        observer.update(null, false);
    }

    private void notifyEditStarted() {
        LibraryEditController.setInProgress(true);
        LibraryEditController.setLibraryModified(true);
        // The item takes precedence: when both sources are set, the item-started command is posted
        // and only the item is renamed.
        if (library != null) {
            AssetViewCommandBus.getInstance().post(AdobeAssetViewBrowserCommandName.ACTION_LIBRARY_ITEM_EDIT_STARTED);
        }
        else {
            AssetViewCommandBus.getInstance().post(AdobeAssetViewBrowserCommandName.ACTION_LIBRARY_COMP_EDIT_STARTED);
        }
    }

    private void commitRename() {
        final String name = getInputText();
        // The button stays disabled after a failure until onTextChanged re-enables it on the next
        // edit.
        disablePositiveButton();
        showBusy();

        notifyEditStarted();

        if (library != null) {
            // An item rename has no failure path here, so it always reports success.
            library.setName(name);
            notifySuccess();
        } else {
            try {
                ((MutableLibraryComposite) libraryComposite).rename(name);
                notifySuccess();
            }
            catch (AdobeLibraryException exp) {
                notifyError();
            }
        }
    }

    private void cancel() {
        dismissDialog();
    }

    @Override
    public void onTextChanged() {
        String name = getInputText();
        // Whitespace-only input such as "   " trims to length 0, so it cannot be confirmed.
        if (name == null || name.trim().length() <= 0) {
            disablePositiveButton();
        } else {
            enablePositiveButton();
        }
    }

    // Removes line breaks from the entered name.
    @Override
    public void filterText(Editable editable) {
        // Walks from the end so that removing a character never shifts the ones still to be
        // visited; for "a\nb", n=3 keeps 'b', n=2 removes the newline giving "ab", and n=1 keeps
        // 'a'.
        for (int n = editable.length(); n > 0; --n) {
            String s = editable.subSequence(n - 1, n).toString();
            if (s.equals("\n")) {
                editable.replace(n - 1, n, "");
            }
        }
    }

    public void setDismissCallback(EditDismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setSources(LibraryItem library, AdobeLibraryComposite libraryComposite, Observer observer) {
        this.library = library;
        this.libraryComposite = libraryComposite;
        this.observer = observer;
    }

    @Override
    public void onPositiveButtonClick() {
        commitRename();
    }

    @Override
    public void onNegativeButtonClick() {
        cancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.attached = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogTitle(getResourceString(R.string.adobe_csdk_asset_view_edit_rename_dialog_title));
        setInputHint(getResourceString(R.string.adobe_csdk_asset_view_edit_rename_dialog_hint_text));
        setNegativeButtonText(getResourceString(R.string.adobe_csdk_asset_view_edit_rename_dialog_negative_button));
        setPositiveButtonText(getResourceString(R.string.adobe_csdk_asset_view_edit_rename_dialog_positive_button));

        if (library != null) {
            setInputText(library.getName());
        }
        else if (libraryComposite != null) {
            setInputText(libraryComposite.getName());
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.attached = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, including success and cancel, so setDismissCallback must have
        // been called before the dialog can close.
        dismissCallback.onDialogDismissed();
    }
}
