package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** The folder cell of the file grid: the list's folder cell, dimmed while folders are hidden. */
public class FolderViewCell extends AdobeAssetViewSectionalListFolderViewCell {

    public void applyFolderState(boolean showShareIcon, boolean isReadOnly, boolean isOwner, boolean hidden) {
        setFolderState(showShareIcon || !isOwner, isReadOnly);
        getRootView().setAlpha(hidden ? 0.3f : 1f);
    }
}
