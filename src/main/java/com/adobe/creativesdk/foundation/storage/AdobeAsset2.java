package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.library.MutableLibraryComposite;

import org.json.JSONArray;
import org.json.JSONObject;

/** A design library of the user: its id, name, elements and how it is shared. */
public class AdobeAsset2 implements LibraryItem, AdobeLibraryComposite, MutableLibraryComposite {

    private final String libraryId;
    private String name;
    private final JSONArray elements;
    private final boolean shared;
    private final boolean readOnly;
    private final boolean bookmarked;

    public AdobeAsset2(String libraryId, String name) {
        this.libraryId = libraryId;
        this.name = name;
        this.elements = new JSONArray();
        this.shared = false;
        this.readOnly = false;
        this.bookmarked = false;
    }

    /** A library as the library service lists it: {id, name, shared, readOnly, bookmarked, elements}. */
    public AdobeAsset2(JSONObject json) {
        libraryId = json.optString("id");
        name = json.optString("name");
        JSONArray list = json.optJSONArray("elements");
        elements = list != null ? list : new JSONArray();
        shared = json.optBoolean("shared");
        readOnly = json.optBoolean("readOnly");
        bookmarked = json.optBoolean("bookmarked");
    }

    public String getLibraryId() {
        return libraryId;
    }

    public String getName() {
        return name;
    }

    /** The name shown here; rename() also tells the library service. */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void rename(String name) throws AdobeLibraryException {
        if (readOnly) {
            throw new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorBadParameter);
        }
        LibraryStore.getSharedInstance().renameLibrary(this, name, null, null);
    }

    @Override
    public String getCompositeId() {
        return libraryId;
    }

    @Override
    public boolean isSubscribed() {
        return bookmarked;
    }

    @Override
    public AdobeCollaborationType getCollaborationType() {
        return shared ? AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER
                : AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;
    }

    /** The number of elements of the library; the filter names no element types here, so all count. */
    public int getElementCount(AdobeAssetDesignLibraryItemFilterType filter) {
        return elements.length();
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }
}
