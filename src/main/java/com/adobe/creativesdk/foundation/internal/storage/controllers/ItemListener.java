package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** Hears the check box of a cell in reorder mode. */
public interface ItemListener {

    void onCheckBoxTapped(AssetViewCell cell);

    boolean isReorderEnabled();
}
