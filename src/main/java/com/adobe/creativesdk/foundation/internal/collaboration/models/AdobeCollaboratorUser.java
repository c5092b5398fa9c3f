/*
 * Abstract parcelable base holding a collaborator's role and active flag. Subclasses write these
 * first in writeToParcel and read them first in their Parcel constructor.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AdobeCollaboratorUser implements Parcelable {
    private AdobeCollaborationRole role;
    private boolean active;

    public AdobeCollaboratorUser() {
        this.setRole(AdobeCollaborationRole.ADOBE_COLLABORATION_TYPE_EDITOR);
    }

    protected AdobeCollaboratorUser(Parcel in) {
        active = in.readByte() != 0;
        // A null role is written as "", which AdobeCollaborationRole.fromString turns back into
        // null, so a missing role survives a round trip.
        role = AdobeCollaborationRole.fromString(in.readString());
    }

    public void setRole(AdobeCollaborationRole role) {
        this.role = role;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.role != null ? this.role.toString() : "");
    }
}
