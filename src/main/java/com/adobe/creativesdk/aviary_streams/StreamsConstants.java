/*
 * Holds the streams feature's shared settings: the supported project widths and the size picked
 * for the device, a system-property override for the service URL, and the layout of the cache
 * folders. getSizeForWidth picks one ProjectSize and keeps it in a static field for the rest of
 * the process. getCacheDir builds each typed folder under one root folder and creates it, with a
 * .nomedia marker, on first use.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.support.annotation.NonNull;

import com.adobe.android.common.cache.CacheDirs;
import com.adobe.android.common.cache.StorageUtils;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class StreamsConstants {

    /**
     * Must stay in ascending order, because getSizeForWidth binary-searches it and treats the
     * first and last entries as its bounds.
     */
    static final int[] SUPPORTED_WIDTHS = new int[] {
            ProjectSize.Size_480.getTargetWidth(),
            ProjectSize.Size_640.getTargetWidth(),
            ProjectSize.Size_720.getTargetWidth(),
            ProjectSize.Size_1080.getTargetWidth(),
            ProjectSize.Size_1242.getTargetWidth(),
            ProjectSize.Size_1440.getTargetWidth(),
    };

    public static final MegaPixels maxMegaPixels = MegaPixels.Mp6;

    /** The system property that points every streams web service (feed, profile, push, files) at one host, e.g. "http://127.0.0.1:8080/". */
    public static final String SERVICE_URL_PROPERTY = "aviary.streams.url";

    /**
     * Static caches shared by all callers; neither is ever reset, but cacheRoot is resolved again
     * when its folder disappears.
     */
    private static File cacheRoot;
    private static ProjectSize currentSize;

    /**
     * Returns the system property's value when it is set, and defaultUrl otherwise.
     */
    public static String getServiceUrl(String defaultUrl) {
        return System.getProperty(SERVICE_URL_PROPERTY, defaultUrl);
    }

    /**
     * Only the first call does the work: its result is stored in currentSize and returned for
     * every later width. An exact match wins, widths below 480 or above 1440 clamp to the ends,
     * and any other width takes the nearer neighbour, with ties going to the larger one. For
     * example, 700 is 60 from 640 and 20 from 720, so it gives Size_720; 680 is 40 from both and
     * also gives Size_720.
     */
    public static ProjectSize getSizeForWidth(int width) {
        if(currentSize == null) {
            int idx = Arrays.binarySearch(SUPPORTED_WIDTHS, width);
            if (idx > -1) {
                currentSize = ProjectSize.fromTargetWidth(SUPPORTED_WIDTHS[idx]);
            } else {
                // pick the closest supported width
                if (width < SUPPORTED_WIDTHS[0]) {
                    currentSize = ProjectSize.fromTargetWidth(SUPPORTED_WIDTHS[0]);
                } else if (width > SUPPORTED_WIDTHS[SUPPORTED_WIDTHS.length - 1]) {
                    currentSize = ProjectSize.fromTargetWidth(SUPPORTED_WIDTHS[SUPPORTED_WIDTHS.length - 1]);
                } else {
                    Integer prev = null;
                    for (int next : SUPPORTED_WIDTHS) {
                        if (null != prev) {
                            if (width > prev && width < next) {
                                int dprev = width - prev;
                                int dnext = next - width;
                                if(dprev < dnext) {
                                    currentSize = ProjectSize.fromTargetWidth(prev);
                                } else {
                                    currentSize = ProjectSize.fromTargetWidth(next);
                                }
                                break;
                            }
                        }
                        prev = next;
                    }
                }
            }

            // If no branch set a size, the middle entry is used: index 3, which is Size_1080.
            if(currentSize == null)
                currentSize = ProjectSize.fromTargetWidth(SUPPORTED_WIDTHS[SUPPORTED_WIDTHS.length / 2]);
        }
        return currentSize;
    }

    /**
     * Resolves the root again when it was never set or its folder has been removed.
     */
    private static File getRootCacheDir(@NonNull Context context) {
        if (null == cacheRoot || !cacheRoot.exists()) {
            cacheRoot = CacheDirs.getNamedCacheDir(context, "com_adobe_image_app_streams", true);
        }
        return cacheRoot;
    }

    /**
     * Maps each type to a fixed subfolder, and Uploads or any unlisted type goes to uploads. A
     * folder is created, and given a .nomedia marker, only when it is missing; an existing folder
     * is returned as it is.
     */
    public static File getCacheDir(@NonNull Context context, StreamsFileCacheType type) {
        File baseFolder = getRootCacheDir(context);
        File folder;

        switch(type) {
            case Http:
                folder = new File(baseFolder, "http-cache");
                break;
            case Images:
                folder = new File(baseFolder, "images");
                break;
            case Thumbnails:
                folder = new File(baseFolder, "thumbs");
                break;
            case Zips:
                folder = new File(baseFolder, "zips");
                break;
            case Tmp:
                folder = new File(baseFolder, "tmp");
                break;
            case Recipes:
                folder = new File(baseFolder, "recipes");
                break;
            case Uploads:
            default:
                folder = new File(baseFolder, "uploads");
                break;
        }

        if (!folder.exists()) {
            folder.mkdirs();

            // don't add to the media library
            StorageUtils.ensureNoMedia(folder);
        }
        return folder;
    }

    public enum ProjectPath {
        Original,
        Final,
        Zips
    }

    public enum ProjectSize {
        Size_480("480", 480),
        Size_640("640", 640),
        Size_720("720", 720),
        Size_1080("1080", 1080),
        Size_1242("1242", 1242),
        Size_1440("1440", 1440);

        private final String sizeName;

        private final int targetWidth;

        ProjectSize(String sizeName, int targetWidth) {
            this.sizeName = sizeName;
            this.targetWidth = targetWidth;
        }

        public String getSizeName() {
            return sizeName;
        }

        public int getTargetWidth() {
            return targetWidth;
        }

        /**
         * Matches the exact width with a linear scan and returns null for any width that is not in
         * the enum.
         */
        public static ProjectSize fromTargetWidth(int targetWidth) {
            for(ProjectSize item: values()) {
                if (item.targetWidth == targetWidth) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Formats a size as its name followed by its width in parentheses, for example 720(720).
         */
        @Override
        public String toString() {
            return String.format(Locale.US, "%s(%d)", getSizeName(), targetWidth);
        }
    }

    public enum StreamsFileCacheType {
        Http,
        Images,
        Thumbnails,
        Zips,
        Tmp,
        Uploads,
        Recipes
    }
}
