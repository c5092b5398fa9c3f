/*
 * Holds one collaboration's details as public fields, plus a cloud that is resolved lazily. The
 * copy constructor carries fields across one by one, and isViewer and isCollaborative read the
 * role and type enums, which default to owner and private.
 */
package com.adobe.creativesdk.foundation.internal.storage.model.resources;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.storage.AdobeCollaborationRoleType;
import com.adobe.creativesdk.foundation.storage.AdobeCollaborationType;

import java.net.URI;

/**
 * Stores collaboration information.
 */
public class CollaborationInfo
{
    public String name;

    public String label;

    public String email;

    public String message;

    public String comment;


    public URI uri;

    public long timestamp;

    public boolean shared;

    public String link;

    /**
     * AdobeCloud that the collaboration is on.
     */
    protected AdobeCloud cloud;

    /**
     * {@link AdobeCloud} for the object, falling back to the default cloud when none was set.
     */
    public AdobeCloud getCloud() {
        // The default cloud is fetched only while none is stored and is then kept, so a later
        // change of the shared default does not reach this instance.
        if (cloud == null) {
            cloud = CloudManager.getSharedInstance().getDefaultCloud();
        }
        return cloud;
    }

    /**
     * Sets the {@link AdobeCloud} for the object.
     */
    public void setCloud(AdobeCloud cloud) {
        this.cloud = cloud;
    }

    public CollaborationInfo()
    {

    }

    /**
     * Copy constructor
     */
    public CollaborationInfo(CollaborationInfo toCopy) {
        if (toCopy.uri != null) {
            // A new URI is parsed from the source's string form; a null source URI leaves this one
            // null.
            this.uri = URI.create(toCopy.uri.toString());
        }
        this.name = toCopy.name;
        this.label = toCopy.label;
        this.email = toCopy.email;
        this.message = toCopy.message;
        this.comment = toCopy.comment;
        this.link= toCopy.link;
        this.shared = toCopy.shared;
        this.timestamp = toCopy.timestamp;
        this.type  = toCopy.type;
        // The cloud reference is shared; a null one stays null until getCloud fills it.
        this.cloud = toCopy.cloud;
        this.roleType = toCopy.roleType;
    }


    public boolean isViewer() { return  roleType  == AdobeCollaborationRoleType.ADOBE_COLLABORATION_ROLE_TYPE_VIEWER; }

    public boolean isCollaborative() {
        // A fresh instance, with its private default, returns false.
        return type != AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;
    }

    /*
     * Specifies the type of collaboration
     */
    public AdobeCollaborationType type = AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;

    /*
     * Specifies the role type of the user in a collaboration
     */
    public AdobeCollaborationRoleType roleType = AdobeCollaborationRoleType.ADOBE_COLLABORATION_ROLE_TYPE_OWNER;

}
