/*
 * Parses a manifest once, in the constructor, into the nodes keyed by id and the component list of
 * each node, and keeps the JSON object itself for getManifest. A missing "children" or
 * "components" array yields no nodes or an empty list.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A composite read from its manifest: {"id", "name", "type", "children": [{"id", "name",
 * "index", "cover", "components": [{"id", "name", "type", "etag", "md5", "rel", "path"}]}]}.
 */
public class DcxComposite {

    private final JSONObject manifest;
    /**
     * Keeps the manifest's child order; a later child with the same id replaces the earlier node
     * here.
     */
    private final Map<String, DcxNode> nodesById = new LinkedHashMap<>();
    /**
     * Keyed by the node object itself, since DcxNode defines no equals or hashCode, so lookups
     * need the very instances held in nodesById.
     */
    private final Map<DcxNode, List<DcxComponent>> components = new HashMap<>();

    public DcxComposite(JSONObject manifest) {
        this.manifest = manifest;
        JSONArray children = manifest.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.optJSONObject(i);
            DcxNode node = new DcxNode(child);
            List<DcxComponent> list = new ArrayList<>();
            JSONArray parts = child.optJSONArray("components");
            for (int j = 0; parts != null && j < parts.length(); j++) {
                list.add(new DcxComponent(parts.optJSONObject(j)));
            }
            nodesById.put(node.getNodeId(), node);
            components.put(node, list);
        }
    }

    public JSONObject getManifest() {
        return manifest;
    }

    public Map<String, DcxNode> getNodesById() {
        return nodesById;
    }

    public List<DcxComponent> getComponentsOf(DcxNode node) {
        List<DcxComponent> list = components.get(node);
        // An unknown node gets a fresh empty list, not null.
        return list != null ? list : new ArrayList<DcxComponent>();
    }
}
