package com.adobe.creativesdk.foundation.storage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Items picked in a design library: getLibrary() the library's images by id, getImageIds() the ids of
 * the picked images; getColors() and getColorThemes() the picked colours and colour themes, which give no image.
 */
public class PickedLibraryItems extends PickedItem {

    /** The images of the library, by id. */
    public static class Images implements java.io.Serializable {
        private final HashMap<String, q> images;

        public Images(HashMap<String, q> images) {
            this.images = images;
        }

        public HashMap<String, q> getImages() {
            return images;
        }
    }

    private final Images library;
    private final ArrayList<String> colors;
    private final ArrayList<String> colorThemes;
    private final ArrayList<String> images;

    public PickedLibraryItems(Images library, ArrayList<String> colors, ArrayList<String> colorThemes, ArrayList<String> images) {
        this.library = library;
        this.colors = colors;
        this.colorThemes = colorThemes;
        this.images = images;
    }

    public Images getLibrary() {
        return library;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public ArrayList<String> getColorThemes() {
        return colorThemes;
    }

    public ArrayList<String> getImageIds() {
        return images;
    }
}
