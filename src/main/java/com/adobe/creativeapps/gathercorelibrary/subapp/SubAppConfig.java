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
    // the edit-info and save screens: their theme and bar colour, sharing rows, save screen, and
    // how an element is moved and its preview loaded
    public int windowStyle;
    public int actionBarColor;
    public GatherSharingConfig sharingConfig;
    public GatherSaveScreenConfig saveScreenConfig;
    public AssetMover assetMover;
    public RenditionLoader renditionLoader;

    public SubAppConfig() {
        moduleType = "subapp";
        primaryColor = Color.BLACK;
        secondaryColor = Color.BLACK;
        enabled = false;
        loader = new DefaultAssetListener();
        viewProvider = new DefaultViewProvider();
        actionBarColor = Color.BLACK;
        sharingConfig = new GatherSharingConfig();
        saveScreenConfig = new GatherSaveScreenConfig();
        assetMover = new AssetMover();
        renditionLoader = new RenditionLoader();
    }
}
