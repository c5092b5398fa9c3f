package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

/** Joins of local paths (the short name dcx.y: a = appendPathComponent, b = appendRelativePath). */
public final class AdobeDCXUtils {

    private AdobeDCXUtils() {
    }

    /** The path with one more name at its end, with one '/' between them. */
    public static String appendPathComponent(String path, String component) {
        return path.endsWith("/") ? path + component : path + "/" + component;
    }

    /** The path with a relative path (names joined by '/') at its end. */
    public static String appendRelativePath(String path, String relativePath) {
        return appendPathComponent(path, relativePath.startsWith("/") ? relativePath.substring(1) : relativePath);
    }
}
