package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.storage.asset.CloudHolder;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.ResourceHrefs;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;

import java.net.URI;
import java.util.Date;

public class AdobeAsset extends CloudHolder implements StorageAsset {

    protected String GUID;
    protected URI href;
    protected URI parentHref;
    protected String etag;
    protected String name;
    protected Date creationDate;
    protected Date modificationDate;

    protected AdobeAsset() {

        mCloud = CloudManager.getSharedInstance().getDefaultCloud();
    }

    /**
     * Extracts the GUID value from the specified href
     *
     * @param href the href value to extract the GUID from
     * @return the guid
     */
    public static String extractGuid(String href) {
        return (!ResourceHrefs.isGuidHref(href)) ? null : ResourceHrefs.guidFromHref(href);
    }

    protected void setCloud(AdobeCloud cloud) {
        this.mCloud = cloud;
    }

    /**
     * Accesses the GUID value for the asset
     *
     * @return the asset's GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * Determines whether two assets are equal by comparing their GUIDs
     *
     * @param object the object to compare
     * @return true if both assets have the same GUID, else false
     */
    @Override
    public boolean equals(Object object) {
        boolean result = false;

        if (object != null) {
            if (object == this) {
                result = true;
            } else if (object instanceof AdobeAsset) {
                AdobeAsset otherAsset = (AdobeAsset) object;

                if (this.GUID != null) {
                    result = this.GUID.equals(otherAsset.getGUID());
                }
            }
        }

        return result;
    }

    /**
     * Accesses the href value for the asset
     *
     * @return the asset's href value
     */
    public URI getHref() {
        return href;
    }

    /**
     * Accesses the parent href value for the asset
     *
     * @return the asset's parent href value
     */
    public URI getParentHref() {
        return parentHref;
    }

    /**
     * Accesses the asset's etag value
     *
     * @return the asset's etag value
     */
    public String getEtag() {
        return etag;
    }

    @Override
    public int hashCode() {
        assert false : "hashCode not designed";
        return 42; // any arbitrary constant will do
    }

    /**
     * Accesses the asset's name
     *
     * @return the asset's name
     */
    public String getName() {
        return name;
    }

    /**
     * Accesses the asset's creation date
     *
     * @return the asset's creation date
     */
    public Date getCreationDate() {
        return creationDate != null ? (Date) creationDate.clone() : null;
    }

    /**
     * Accesses the asset's modification date
     *
     * @return the asset's modification date
     */
    public Date getModificationDate() {
        return (modificationDate) != null ? new Date(modificationDate.getTime()) : null;
    }

    protected StorageService getStorage() {
        return (mCloud != null) ? (StorageService) mCloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
    }
}
