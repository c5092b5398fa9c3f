/*
 * Static access point for the app context, resources, inflater, a main-thread Handler and the
 * library store. setProvider must be called before any context-based getter, since each of them
 * dereferences the provider. The asset store and the current library are read from
 * CurrentLibraryManager on each call and are not kept here.
 */
package com.adobe.creativeapps.gathercorelibrary.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.adobe.creativeapps.gathercorelibrary.library.AssetStore;
import com.adobe.creativeapps.gathercorelibrary.library.CurrentLibraryManager;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

public class ServiceLocator {

    private static AppContextProvider provider;

    private static Handler mainHandler;

    public static AppContextProvider getProvider() {
        return provider;
    }

    public static void setProvider(AppContextProvider contextProvider) { provider = contextProvider; }

    public static Context getContext() {
        return ServiceLocator.provider.getContext();
    }

    public static Resources getResources() { return getContext().getResources(); }

    public static LayoutInflater getLayoutInflater() { return LayoutInflater.from(getContext()); }

    public static Handler getMainHandler() {
        // Created on the first request and reused afterwards; it posts to the main looper, where
        // AssetFetcher's asynchronous callbacks run.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public static AssetStore getAssetStore() {
        return CurrentLibraryManager.getInstance().getLibraryManager();
    }

    public static AdobeAsset2 getLibrary() {
        return CurrentLibraryManager.getInstance().getCurrentLibrary();
    }
}
