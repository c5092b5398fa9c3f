/*
 * Gson-mapped result of an avatar upload, holding an updated count, the value of the JSON key
 * "http_code" and a map of image keys to strings; getImage picks one entry from that map.
 */
package com.adobe.creativesdk.aviary_streams.model.behance;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class AvatarUploadResult {

    int updated;

    @SerializedName (value = "http_code")
    int code;

    HashMap<String, String> images;

    public int getCode() {
        return code;
    }

    public String getImage() {
        String image = null;
        if (null != images && images.size() > 0) {
            // Keys are ordered by length first and then lexically, so the last key is the longest
            // one; for keys "50", "100" and "138" the order is "50", "100", "138" and the value
            // for "138" is returned. A null or empty map gives null.
            Set<String> keys = new TreeSet<String>(new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
                }
            });
            keys.addAll(images.keySet());
            Object[] objects = keys.toArray(new String[keys.size()]);
            image = images.get(objects[objects.length - 1]);
        }

        return image;
    }

    public HashMap<String, String> getImages() {
        return images;
    }

    public int getUpdated() {
        return updated;
    }

    @Override
    public String toString() {
        return "AvatarUploadResult{" +
                "updated=" + updated +
                ", code=" + code +
                ", images=" + images +
                '}';
    }
}
