/*
 * Mutable settings record for one sub-app, filled in by callers and then passed to
 * LibraryRepository.register, whose validation requires activityClass, subAppId, displayName and a
 * non-empty scopes array. The constructor supplies defaults: module type "subapp", black colors,
 * disabled, and a default loader and view provider. Every other reference field starts null.
 */
package com.adobe.creativeapps.gathercorelibrary.subapp;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.adobe.creativeapps.gathercorelibrary.assets.DefaultAssetListener;
import com.adobe.creativeapps.gathercorelibrary.subapp.provider.DefaultViewProvider;
import com.adobe.creativeapps.gathercorelibrary.subapp.provider.ViewProvider;
import com.adobe.creativeapps.gathercorelibrary.subapp.sharing.GatherSharingConfig;

//POJO containing the configurations for the gather sub-app
public class SubAppConfig {
    public String subAppId;
    public String displayName;
    public String[] scopes;
    @NonNull
    public String moduleType;
    public Class<?> activityClass;
    private int sortOrder = -1;
    public int primaryColor;
    public int secondaryColor;
    public boolean enabled;
    public AssetListener loader;
    public ViewProvider viewProvider;
    public SubAppResources resources;
    public DefaultAssetFilter filter;
    public AssetDisplayConfig viewAdapter;
    public SubAppHandler handler;
    public boolean darkTheme;
    public int windowStyle;
    public GatherSharingConfig sharingConfig = new GatherSharingConfig();
    public GatherAssetMover assetMover = new GatherAssetMover();
    // the save screen: its bar colour, title and preview size, and how the preview is loaded
    public int actionBarColor = Color.BLACK;
    public GatherSaveScreenConfig saveScreenConfig = new GatherSaveScreenConfig();
    public RenditionLoader renditionLoader = new RenditionLoader();

    public SubAppConfig() {
        moduleType = "subapp";
        primaryColor = Color.BLACK;
        secondaryColor = Color.BLACK;
        enabled = false;
        loader = new DefaultAssetListener();
        viewProvider = new DefaultViewProvider();
    }
}
