/*
 * Adds a collaborator's details to AdobeCollaboratorUser and makes them Parcelable. The superclass
 * writes and reads its own fields first and these follow, so the reading order in the parcel
 * constructor must match writeToParcel exactly.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user who collaborates on a shared folder or library: name, e-mail, user id, and whether they
 * own it.
 */
public class AdobeCollaborator extends AdobeCollaboratorUser {
    private String email;
    private String name;
    private String userId;
    private boolean owner;

    public static final Parcelable.Creator<AdobeCollaborator> CREATOR = new Parcelable.Creator<AdobeCollaborator>() {
        @Override
        public AdobeCollaborator createFromParcel(Parcel source) {
            return new AdobeCollaborator(source);
        }

        @Override
        public AdobeCollaborator[] newArray(int size) {
            return new AdobeCollaborator[size];
        }
    };

    public AdobeCollaborator() {
        // A collaborator built in code starts active, while one read from a parcel takes whatever
        // state the superclass reads.
        setActive(true);
    }

    private AdobeCollaborator(Parcel in) {
        super(in);
        email = in.readString();
        name = in.readString();
        userId = in.readString();
        // Read in the order written: email, name, user id, then owner as one byte, where any
        // nonzero value is true.
        owner = in.readByte() != 0;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(userId);
        // The boolean is written as a byte of 1 or 0.
        dest.writeByte((byte) (owner ? 1 : 0));
    }
}
