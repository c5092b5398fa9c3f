/*
 * Offers two shared rendition-option constants and a check of whether a folder's href is exactly
 * the files root.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import com.adobe.creativesdk.foundation.storage.AssetFolder;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.net.URI;

public class RootFolderUtils {

    public static final AssetRenditionOptions ORIGIN = new AssetRenditionOptions(0f, 0f);

    public static final AssetRenditionOptions POINT_250_ZERO = new AssetRenditionOptions(250f, 0f);

    /**
     * @return true if the asset folder represents the path files/
     */
    public static boolean isFilesRoot(AssetFolder folder) {
        boolean isFilesRoot = false;

        URI uri = folder.getHref();
        // A folder with no href is never the files root.
        if (uri != null) {
            String uriString = uri.toString();
            if (uriString != null) {
                // The whole href must match, ignoring case: "/FILES/" passes, while "/files"
                // without the trailing slash or any longer path does not.
                if (uriString.equalsIgnoreCase("/files/")) {
                    isFilesRoot = true;
                }
            }
        }

        return isFilesRoot;
    }
}
