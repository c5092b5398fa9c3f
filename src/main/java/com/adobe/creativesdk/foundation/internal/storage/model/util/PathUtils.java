/*
 * Splits and joins slash-separated path strings. getParentPath relies on getBaseName. Both strip
 * one trailing slash and recurse, and both treat "/" as a fixed point that comes back unchanged.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import org.apache.commons.io.FilenameUtils;

/**
 * Pure java path utilities
 */
public class PathUtils {
    public static String getBaseName(final String source) {
        String basename = source;
        if (!source.equals("/")) {
            if (source.endsWith("/")) {
                String path = source.substring(0, source.length() - 1);
                basename = getBaseName(path);
            } else {
                basename = FilenameUtils.getName(source);
            }
        }
        return basename;
    }

    /**
     * For example, element "/x" with basePath "/root/" becomes "/root/x", while an element that
     * starts with "http" and also with basePath is returned as it is.
     */
    public static String joinPath(String element, String basePath) {
        // left unchanged only when it starts with both "http" and the base path
        if (!element.startsWith("http") || !element.startsWith(basePath)) {
            if (element.startsWith("/"))
                element = element.substring(1);
            if (basePath.endsWith("/"))
                basePath = basePath.substring(0, basePath.lastIndexOf("/"));
            element = basePath + "/" + element;
        }
        return element;
    }

    /**
     * Given an href, return the href of its parent folder. This is done by replacing the base name with the empty string.
     */
    public static String getParentPath(String href) {
        String parentPath = href;
        if (!parentPath.equals("/")) { // just stop if we reached the root
            if (parentPath.endsWith("/")) { // ignore terminating / if we have one
                parentPath = parentPath.substring(0, parentPath.length() - 1);
                parentPath = getParentPath(parentPath);
            } else {
                String basename = getBaseName(parentPath);
                // Only the trailing base name is cut from the href.
                parentPath = parentPath.substring(0, parentPath.length() - basename.length());
            }
        }
        return parentPath;
    }
}
