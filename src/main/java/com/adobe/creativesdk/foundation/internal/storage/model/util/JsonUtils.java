/*
 * Copies and merges org.json structures and DCX maps. The two deepCopy overloads recurse into each
 * other, rebuilding nested objects and arrays while reusing leaf values. The append, merge and
 * copy helpers move entries from a source into a destination the caller owns. Every method returns
 * null or does nothing on a null argument, and JSON errors are printed per entry and skipped
 * rather than thrown.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.util;

import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONArray deepCopy(JSONArray esrc) {
        if (esrc == null)
            return null;

        JSONArray edest = new JSONArray();
        int len = esrc.length();
        for (int idx = 0; idx < len; idx++) {
            try {
                Object obj = esrc.get(idx);
                // Only the exact JSONObject and JSONArray classes are rebuilt; a subclass instance
                // and every other value, including JSONObject.NULL, is put as the same reference.
                if (obj.getClass().equals(JSONObject.class))
                    edest.put(idx, deepCopy((JSONObject) obj));
                else if (obj.getClass().equals(JSONArray.class))
                    edest.put(idx, deepCopy((JSONArray) obj));
                else
                    edest.put(idx, obj);
            } catch (JSONException e) {
                // A failing element is skipped after its stack trace prints, and the copy
                // continues with the next index.
                e.printStackTrace();
            }
        }
        return edest;
    }

    public static JSONObject deepCopy(JSONObject src) {
        if (src == null)
            return null;

        JSONObject dst = new JSONObject();
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object obj = src.get(key);
                // Same rule as the array overload: nested containers are copied, and leaf values
                // are shared.
                if (obj.getClass().equals(JSONObject.class))
                    dst.put(key, deepCopy((JSONObject) obj));
                else if (obj.getClass().equals(JSONArray.class))
                    dst.put(key, deepCopy((JSONArray) obj));
                else
                    dst.put(key, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dst;
    }

    /**
     * Append the values in src to the values of dst
     * @param src the source for the appending values
     * @param dst the destination that will hold all values
     */
    public static void appendValues(JSONObject src, JSONArray dst) {
        if (src == null || dst == null)
            return;

        Iterator<String> srcKeys = src.keys();
        while (srcKeys.hasNext()) {
            String srckey = srcKeys.next();
            try {
                // Only values are kept, appended after dst's existing elements in key iteration
                // order; the keys are dropped.
                dst.put(src.get(srckey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addAllValues (Map<String, DcxComponent> src, ArrayList<DcxComponent> dst) {

        if (src != null && dst != null) {
            Set<Map.Entry<String, DcxComponent>> set = src.entrySet();
            for (Map.Entry<String, DcxComponent> me: set ) {
                // There is no de-duplication: a component already in dst is added again.
                dst.add(me.getValue());
            }
        }
    }

    /**
     * This merges the keys in src with those in dst. it is like appendValues but the destination is another object instead of an array.
     */
    public static void mergeInto(JSONObject src, JSONObject dst) {
        if (src == null || dst == null)
            return;

        Iterator<String> srcKeys = src.keys();
        while (srcKeys.hasNext()) {
            String srckey = srcKeys.next();
            try {
                    // A key present in both objects ends up with src's value.
                    dst.put(srckey, src.get(srckey));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyEntries(Map<String, DcxComponent> src, Map<String, DcxComponent> dst) {
        if (src == null || dst == null)
            return;
        Set<Map.Entry<String, DcxComponent>> entries = src.entrySet();
        for (Map.Entry<String, DcxComponent> e : entries) {
            // Existing keys in dst are overwritten, and the components themselves are shared, not
            // copied.
            dst.put(e.getKey(), e.getValue());
        }
    }

    public static void copyStorageEntries(Map<String, DcxNode> src, Map<String, DcxNode> dst) {
        if (src == null || dst == null)
            return;
        Set<Map.Entry<String, DcxNode>> entries = src.entrySet();
        for (Map.Entry<String, DcxNode> e : entries) {
            // Same as copyEntries for DcxNode maps: src entries overwrite matching dst keys.
            dst.put(e.getKey(), e.getValue());
        }
    }
}
