package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AssetFolder;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/** Helpers of the asset browser: screen size, dp, special folders and names of libraries. */
public class FolderUtils {

    private static final Map<String, String> NAMES = new HashMap<>();

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The root folder is special: it cannot be renamed, moved or deleted. */
    public static boolean isSpecialFolder(AdobeAsset asset) {
        return asset instanceof AssetFolder && asset.getHref() != null && "/".equals(asset.getHref().getPath());
    }

    public static void cacheName(String id, String name) {
        synchronized (NAMES) {
            NAMES.put(id, name);
        }
    }

    public static boolean isNameCached(String id) {
        synchronized (NAMES) {
            return NAMES.containsKey(id);
        }
    }

    public static String getCachedName(String id) {
        synchronized (NAMES) {
            return NAMES.get(id);
        }
    }

    /** The folder at the href; protected marks a folder that the user may not change. */
    public static AssetFolder getFolderFromHref(String href, boolean isProtected) {
        return href != null ? new AssetFolder(URI.create(href)) : null;
    }
}
