package com.adobe.creativesdk.foundation.storage;

import java.util.ArrayList;

/** Which elements of a library to list: with the type filter on, only those of the given types. */
public class AdobeLibraryElementFilter {

    private boolean filterByType;
    private ArrayList<String> types;

    public void setFilterByType(boolean filterByType) {
        this.filterByType = filterByType;
    }

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    public boolean accepts(AdobeLibraryElement element) {
        return !filterByType || types == null || types.contains(element.getType());
    }
}
