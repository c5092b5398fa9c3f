/*
 * Reads one child entry of a manifest into a page's id, name, position index and cover flag;
 * DcxComposite makes one per child and keys it by its id.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONObject;

/** One node (a page) of a composite's manifest. */
public class DcxNode {

    private final String nodeId;
    private final String name;
    private final long index;
    private final boolean cover;

    public DcxNode(JSONObject json) {
        nodeId = json.optString("id", null);
        name = json.optString("name", null);
        // A missing "index" gives 0 and a missing "cover" gives false.
        index = json.optLong("index", 0);
        cover = json.optBoolean("cover", false);
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public long getIndex() {
        return index;
    }

    public boolean isCover() {
        return cover;
    }
}
