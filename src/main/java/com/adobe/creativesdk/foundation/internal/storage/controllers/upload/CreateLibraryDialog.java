/*
 * Drives a text-input dialog that names and creates a new library. Text edits strip newlines and
 * enable the create button only when the trimmed name is not empty. Clicking create calls
 * LibraryStore, broadcasts the new library's id on AssetViewCommandBus and dismisses the dialog.
 * onStart replays a held LibraryResult, either finishing with its library or showing its error,
 * and error display maps exception types and codes to message strings.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit.LibraryEditController;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.TextInputDialogBase;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

public class CreateLibraryDialog extends TextInputDialogBase {
    private boolean stopped;
    private LibraryResult pendingResult;

    /**
     * Starts from the generic creation-error string and narrows it: a file-read-failure code means
     * invalid characters in the name, HTTP 409 (Conflict) means the name is taken, and an auth
     * exception means sign-in is needed; any other exception keeps the generic text.
     */
    private void showError(AdobeCSDKException adobeCSDKException) {
        int i = R.string.adobe_csdk_common_error_while_creating_folder;
        if ((adobeCSDKException instanceof AdobeAssetException)) {
            if (((AdobeAssetException) adobeCSDKException).getErrorCode() == AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure) {
                i = R.string.adobe_csdk_common_error_folder_invalid_chars;
            } else if (((AdobeAssetException) adobeCSDKException).getHttpStatusCode().intValue() == 409) {
                i = R.string.adobe_csdk_storage_create_folder_already_exists_error;
            }
        } else if ((adobeCSDKException instanceof AdobeAuthException)) {
            i = R.string.adobe_csdk_storage_create_folder_authention_requires_error;
        }
        showErrorMessage(getResources().getString(i));
    }

    /**
     * Hides the progress indicator before the error appears, so the dialog is usable again.
     */
    private void onError(AdobeCSDKException adobeCSDKException) {
        hideBusy();
        showError(adobeCSDKException);
    }

    /**
     * Runs in this order: clear any old error, make LibraryEditController visible, dispatch
     * ACTION_ASSETVIEW_LIBRARY_CREATED carrying the new id, then hide the keyboard and dismiss.
     */
    private void notifyLibraryCreated(String str) {
        hideErrorMessage();
        LibraryEditController.setVisible(true);
        AssetViewCommandBus.getInstance().dispatch(AdobeAssetViewBrowserCommandName.ACTION_ASSETVIEW_LIBRARY_CREATED, str);
        closeDialog();
    }

    private void closeDialog() {
        hideKeyboard();
        dismiss();
    }

    @Override
    public void onTextChanged() {
        hideErrorMessage();
        // A name of only spaces counts as empty, matching the trim in createLibrary, so the button
        // is never enabled for a name that would be ignored.
        if (getInputText() == null || getInputText().trim().length() <= 0) {
            disablePositiveButton();
        } else {
            enablePositiveButton();
        }
    }

    @Override
    public void filterText(Editable editable) {
        // Walks from the end toward the start so that deleting a character never shifts the
        // positions still to be checked; for example "ab\ncd\n" becomes "abcd" in one pass.
        for (int length = editable.length(); length > 0; length--) {
            if (editable.subSequence(length - 1, length).toString().equals("\n")) {
                editable.replace(length - 1, length, "");
            }
        }
    }

    @Override
    public void onPositiveButtonClick() {
        createLibrary();
    }

    @Override
    public void onNegativeButtonClick() {
        cancel();
    }

    public void createLibrary() {
        String str = getInputText();
        stopped = false;
        str = str.trim();
        // An all-whitespace name does nothing and leaves the dialog open.
        if (str.length() != 0) {
            showBusy();
            disablePositiveButton();
            // The store call is made inline, and the returned library's id goes straight to
            // notifyLibraryCreated, which closes the dialog.
            notifyLibraryCreated(LibraryStore.getSharedInstance().createLibrary(str).getLibraryId());
        }
    }

    public void cancel() {
        hideKeyboard();
        dismiss();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Title, button labels and hint are set before super builds the view; the button labels
        // reuse the create-folder strings.
        setDialogTitle(getResources().getString(R.string.adobe_csdk_CREATE_NEW_LIBRARY_DIALOG_TITLE));
        setPositiveButtonText(getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_BUTTON_CREATE));
        setNegativeButtonText(getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_BUTTON_CANCEL));
        setInputHint(getResources().getString(R.string.adobe_csdk_CREATE_NEW_LIBRARY_EDIT_TEXT_HINT));
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        // A held library finishes the dialog with its id; otherwise any held error is shown and
        // the held result is dropped.
        if (pendingResult != null) {
            if (pendingResult.library != null) {
                notifyLibraryCreated(pendingResult.library.getLibraryId());
            } else {
                if (pendingResult.error != null) {
                    onError(pendingResult.error);
                }
                pendingResult = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }
}
