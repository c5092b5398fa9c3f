/*
 * Builds a CreateFolderDialog for a parent folder by storing the parent's href string under
 * "parent", which the dialog's onCreate resolves back into a folder.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.adobe.creativesdk.foundation.storage.AssetFolder;

public class CreateFolderDialogFactory {

    static public DialogFragment createDialog(AssetFolder folder) {

        final CreateFolderDialog dlg = new CreateFolderDialog();
        Bundle bundle = new Bundle();
        // Fragment arguments persist when the fragment is recreated, which plain fields set on the
        // instance do not.
        bundle.putString("parent", folder.getHref().toString());
        dlg.setArguments(bundle);
        return dlg;
    }
}
