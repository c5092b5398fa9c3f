/*
 * Prompts for a folder name and creates that folder asynchronously under the parent whose href
 * arrives in the "parent" argument. The positive button runs createFolder, which trims the name,
 * marks the dialog busy and calls AssetFolder.create. Results that arrive between onStop and
 * onStart are parked in pendingResult and replayed by onStart, so views are updated only while the
 * dialog is started. Success invalidates the parent's cache entry, sends the new folder on the
 * command bus and dismisses the dialog. Failure leaves the form open with a mapped error message.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.internal.storage.controllers.FolderCache;
import com.adobe.creativesdk.foundation.internal.storage.controllers.FolderUtils;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.TextInputDialogBase;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAssetErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

public class CreateFolderDialog extends TextInputDialogBase {

    /**
     * True between onStop and onStart; the callbacks check it to decide whether to defer their
     * result.
     */
    private boolean paused;
    /**
     * Holds a result that arrived while paused; the callbacks set either folder or error.
     */
    private FolderResult pendingResult;
    /**
     * The parent folder, resolved in onCreate from the "parent" argument.
     */
    AssetFolder targetFolder;
    /**
     * True while a create request is outstanding; it keeps the positive button disabled.
     */
    private boolean creating = false;

    public CreateFolderDialog() {
        creating = false;
    }
    
    @Override
    public void onPositiveButtonClick() {
        this.createFolder();
    }
    
    @Override
    public void onNegativeButtonClick() {
        this.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.setDialogTitle(this.getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_DIALOG_TITLE));
        this.setPositiveButtonText(this.getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_BUTTON_CREATE));
        this.setNegativeButtonText(this.getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_BUTTON_CANCEL));
        this.setInputHint(this.getResources().getString(R.string.adobe_csdk_CREATE_NEW_FOLDER_EDIT_TEXT_HINT));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void filterText(Editable editable) {

        // We disable the line breaks in texts fields.

        for (int i=editable.length(); i >0; i--) {
            // Walking from the end means a removal never shifts characters still to be checked:
            // for "a\nb\n", i=4 removes index 3 and i=2 removes index 1, leaving "ab".
            String sc = editable.subSequence(i-1, i).toString();
            if (sc.equals("\n")) {
                editable.replace(i-1, i, "");
            }
        }
    }

    @Override
    public void onTextChanged() {
        hideErrorMessage();
        // Whitespace-only names count as empty, and a request in flight also keeps the button off.
        if (getInputText() == null || getInputText().trim().length() <= 0 || creating) {    // We don't allow user to create a folder until there is some text
            disablePositiveButton();
        } else {
            enablePositiveButton();
        }
    }

    private void showError(AdobeCSDKException error) {
        // The generic message is used unless a more specific case below matches.
        int errorId = R.string.adobe_csdk_common_error_while_creating_folder;
        if (error instanceof AdobeAssetException) {
            AdobeAssetException assetException = (AdobeAssetException)error;
            // A file-read failure code is mapped to the invalid-characters message.
            if (assetException.getErrorCode() == AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure) {
                errorId = R.string.adobe_csdk_common_error_folder_invalid_chars;
            }
            else if (assetException.getHttpStatusCode().intValue() == 409) {
                errorId = R.string.adobe_csdk_storage_create_folder_already_exists_error;
            }
        }
        else if (error instanceof AdobeAuthException) {
            errorId = R.string.adobe_csdk_storage_create_folder_authention_requires_error;
        }

        showErrorMessage(getResources().getString(errorId));
    }

    private void onFolderCreated(AssetFolder folder) {
        hideErrorMessage();
        creating = false;
        // The parent's cached contents are invalidated because they do not yet include the new
        // folder.
        FolderCache.getInstance().invalidate(targetFolder);
        // Listeners receive the created folder itself as the payload.
        AssetViewCommandBus.getInstance().dispatch(AdobeAssetViewBrowserCommandName.ACTION_ASSETVIEW_NEWFOLDER_CREATED, folder);
        finishDialog();
    }

    private void onCreateFailed(AdobeCSDKException error) {
        // The dialog stays open, and the positive button stays disabled until the text changes and
        // onTextChanged enables it again.
        creating = false;
        hideBusy();
        showError(error);
    }

    private void finishDialog() {
        hideKeyboard();
        this.dismiss();
    }
    
    public void createFolder() {

        String folderName = getInputText();
        // Clearing paused makes the callbacks deliver at once, unless onStop runs before they
        // fire.
        paused=false;

        // The trimmed name is what gets created; for example, "  docs " becomes "docs".
        String trimmedName = folderName.trim();

        // Blank input returns before the busy state or the button is touched.
        if (trimmedName.length() == 0) {
            // ignore
            return;
        }

        // Set before the request so that text edits made during it cannot enable the button again.
        creating = true;
        showBusy();
        disablePositiveButton();

        SuccessCallback<AssetFolder> mySuccessCallback = new SuccessCallback<AssetFolder>() {
            @Override
            public void onSuccess(AssetFolder folder) {
                // While stopped, the result is stored for onStart instead of touching the views.
                if (paused) {
                    pendingResult = new FolderResult();
                    pendingResult.folder = folder;
                }
                else {
                    onFolderCreated(folder);
                }
            }
        };

        ErrorCallback myErrorCallback = new ErrorCallback() {
            public void handleError(AdobeCSDKException error) {
                if (paused) {
                    pendingResult = new FolderResult();
                    pendingResult.error = error;
                }
                else {
                    onCreateFailed(error);
                }
            }

            @Override
            public void onError(Object error) {
                // The Object error is cast to AdobeCSDKException; any other type makes the cast
                // throw.
                handleError((AdobeCSDKException) error);
            }
        };

        // The call returns at once, and the outcome arrives later through the callbacks above.
        AssetFolder.create(trimmedName, targetFolder, mySuccessCallback, myErrorCallback);
    }
    
    public void cancel() {
        hideKeyboard();
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the href string stored by CreateFolderDialogFactory.
        String folderPath = this.getArguments().getString("parent");
        targetFolder = FolderUtils.getFolderFromHref(folderPath, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        // Replays a result deferred while stopped: success dismisses the dialog, while an error is
        // shown and then discarded.
        if (pendingResult != null) {
            if (pendingResult.folder != null) {
                onFolderCreated(pendingResult.folder);
            }
            else {
                if (pendingResult.error != null)
                    onCreateFailed(pendingResult.error);
                pendingResult = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, the callbacks defer their results to pendingResult.
        paused = true;
    }
}
