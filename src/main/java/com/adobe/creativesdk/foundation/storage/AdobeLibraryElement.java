package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;

/** An element of a design library: its id, name, element type, times and representations. */
public class AdobeLibraryElement {

    private final String elementId;
    private String name;
    private final String type;
    private final long created;
    private final long modified;
    private final String stockId;
    private final ArrayList<LibraryRepresentation> representations = new ArrayList<>();

    /** An element as the library service lists it: {id, name, type, created, modified, representations}. */
    public AdobeLibraryElement(JSONObject json, String libraryId) {
        elementId = json.optString("id");
        name = json.optString("name");
        type = json.optString("type");
        created = json.optLong("created");
        modified = json.optLong("modified", created);
        stockId = json.optString("stockId", null);
        JSONArray list = json.optJSONArray("representations");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            LibraryRepresentation representation = new LibraryRepresentation();
            representation.type = item.optString("type");
            representation.relationship = item.optString("relationship");
            representation.href = URI.create("/libraries/" + libraryId + "/elements/" + elementId + "/content");
            representations.add(representation);
        }
    }

    public String getElementId() {
        return elementId;
    }

    public String getName() {
        return name;
    }

    /** The name shown here; LibraryStore.renameElement also tells the library service. */
    public void setName(String name) {
        this.name = name;
    }

    /** The element type, such as "application/vnd.adobe.element.image+dcx". */
    public String getType() {
        return type;
    }

    public long getCreated() {
        return created;
    }

    public long getModified() {
        return modified;
    }

    /** The id of the stock asset that the element was saved from, or null. */
    public String getStockId() {
        return stockId;
    }

    public ArrayList<LibraryRepresentation> getRepresentations() {
        return representations;
    }
}
