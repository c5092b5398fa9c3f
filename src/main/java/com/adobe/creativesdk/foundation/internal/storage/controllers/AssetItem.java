package com.adobe.creativesdk.foundation.internal.storage.controllers;

/** An item of the asset views that an action can be taken on. */
public interface AssetItem {
}
