/*
 * Holds one component entry of a composite manifest as read-only strings taken once from its JSON
 * object. DcxComposite builds one for each entry of a node's "components" array, and each key that
 * the object lacks leaves its field null.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONObject;

/** One component (a stored file) of a composite's manifest. */
public class DcxComponent {

    private final String guid;
    private final String name;
    private final String type;
    private final String etag;
    private final String md5Hash;
    private final String relationship;
    private final String path;

    public DcxComponent(JSONObject json) {
        // A missing key gives null, and a value that is present but not a string is stored as its
        // text.
        guid = json.optString("id", null);
        name = json.optString("name", null);
        type = json.optString("type", null);
        etag = json.optString("etag", null);
        md5Hash = json.optString("md5", null);
        relationship = json.optString("rel", null);
        path = json.optString("path", null);
    }

    public String getGUID() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getEtag() {
        return etag;
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    /** "primary" for the page's own file, "rendition" for an image made from it. */
    public String getRelationship() {
        return relationship;
    }

    public String getPath() {
        return path;
    }
}
