package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import java.io.File;

/** Path helpers of the composite store. */
public class AdobeDCXUtils {

    /** The path with one more component: ("a/b", "c") gives "a/b/c". */
    public static String appendPathComponent(String path, String component) {
        return new File(path, component).getPath();
    }

    /** The path with a relative path below it: ("a", "b/c") gives "a/b/c". */
    public static String appendRelativePath(String path, String relativePath) {
        return new File(path, relativePath).getPath();
    }
}
