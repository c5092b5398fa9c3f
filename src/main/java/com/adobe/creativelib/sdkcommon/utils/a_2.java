package com.adobe.creativelib.sdkcommon.utils;

import android.graphics.Bitmap;

import com.adobe.creativesdk.foundation.storage.al;
import com.adobe.creativesdk.foundation.storage.g;

/**
 * The shortened name of ImageLoader under which GatherLibUtils loads a selected asset. ImageLoader
 * is not in the build yet (it needs the asset browser's selection kinds); once it is, this call
 * belongs there (ImageLoader.loadAsset) and this class goes. No selection kind is in the build,
 * so no selected asset can be loaded: the callback hears the failure.
 */
public class a_2 {

    /** Receives the loaded bitmap (a(Bitmap)) or the failure (a()). */
    public interface b {
        void a();

        void a(Bitmap bitmap);
    }

    public static void a(al asset, g size, b callback) {
        callback.a();
    }

    /**
     * Whether the selected asset is of a cloud kind whose load failure is told as an unsupported
     * media type; no selection kind is in the build, so none is.
     */
    public static boolean a(al asset) {
        return false;
    }
}
