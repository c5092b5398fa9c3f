package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.view.View;

import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandBase;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;

/** What a grid of the asset browser tells the screen that hosts it. */
public interface AssetBrowserListener {

    /** A folder was tapped: open it. */
    void onOpenFolder(CommandModels.PageCommand command);

    /** A file was tapped. */
    void onAssetSelected(Object asset);

    /** A cell (an asset or a photo collection) was long-pressed: show its actions. */
    void onAssetActionRequested(Object asset, View view);

    /** A design library was tapped. */
    void onAssetAction(Object asset, View view);

    /** The menu of a design library was tapped: act on the library that the command names. */
    void onAssetCommand(CommandBase command);

    /** A package was tapped: open it with the command's data. */
    void handleCommand(CommandModels.PageCommand command);

    /** The menu of a package cell was tapped. */
    void showPackageMenu(AdobeAssetPackagePages pages, View anchor);
}
