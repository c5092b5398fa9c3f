/*
 * Holds the id, name and dates shared by photo service items, read from a JSON entry by readJson,
 * plus the cloud the item belongs to, which is the default cloud at construction. Equality and
 * hash code rest on the id and the exact class alone.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;

import org.json.JSONObject;

import java.util.Date;

/** An item of the photo service (a catalog, a collection or a photo): its id, name and cloud. */
public class AdobePhoto implements java.io.Serializable {

    protected String id;
    protected String name;
    protected Date creationDate;
    protected Date modificationDate;
    private AdobeCloud cloud;

    public AdobePhoto() {
        cloud = CloudManager.getSharedInstance().getDefaultCloud();
    }

    /** Reads {id, name} as the photo service lists them. */
    protected void readJson(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
        creationDate = json.has("created") ? new Date(json.optLong("created")) : null;
        // An entry without a modified time takes the creation time, so both dates stay null when
        // neither key is present.
        modificationDate = json.has("modified") ? new Date(json.optLong("modified")) : creationDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public AdobeCloud getCloud() {
        return cloud;
    }

    public void setCloud(AdobeCloud cloud) {
        this.cloud = cloud;
    }

    @Override
    public boolean equals(Object o) {
        // Two items without an id are never equal, not even an object compared with itself.
        return o != null && o.getClass() == getClass() && id != null && id.equals(((AdobePhoto) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
