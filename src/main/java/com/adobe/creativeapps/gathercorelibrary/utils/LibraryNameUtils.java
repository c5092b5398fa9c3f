package com.adobe.creativeapps.gathercorelibrary.utils;

/** Library names as the name dialogs accept them. */
public class LibraryNameUtils {

    private static final String NOT_ALLOWED = "\\/:*?\"<>|";

    /** Drops line breaks, control characters and the characters that paths reserve. */
    public static String filterName(String name) {
        StringBuilder filtered = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isISOControl(c) && NOT_ALLOWED.indexOf(c) < 0) {
                filtered.append(c);
            }
        }
        return filtered.toString();
    }
}
