/*
 * Parcelable model of a collaboration invite built on AdobeCollaboratorUser: the base class writes
 * and reads its active flag and role first, then this class appends its own fields. The private
 * Parcel constructor must therefore read them back in exactly the order writeToParcel writes them.
 * Null strings are written as empty strings, so a null id or name comes back as "" after a round
 * trip.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdobeCollaborationInvite extends AdobeCollaboratorUser {
    private String id;
    private String senderName;
    private String displayName;
    private String recipientEmail;
    private String created;
    private boolean pending = false;

    private AdobeCollaborationInviteResourceType recipientRole;

    /**
     * CREATOR lets the platform rebuild invites from a Parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public AdobeCollaborationInvite createFromParcel(Parcel source) {
            return new AdobeCollaborationInvite(source);
        }

        @Override
        public AdobeCollaborationInvite[] newArray(int size) {
            return new AdobeCollaborationInvite[size];
        }
    };

    /**
     * The implicit super() sets the role to editor, so a new invite starts active with the editor
     * role.
     */
    public AdobeCollaborationInvite() {
        this.setActive(true);
    }

    private AdobeCollaborationInvite(Parcel in) {
        super(in);
        this.id = in.readString();
        this.senderName = in.readString();
        this.displayName = in.readString();
        this.created = in.readString();
        this.recipientEmail = in.readString();
        this.pending = in.readByte() != 0;
        this.recipientRole = AdobeCollaborationInviteResourceType.fromString(in.readString());
    }

    public void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id != null ? this.id : "");
        dest.writeString(this.senderName != null ? this.senderName : "");
        dest.writeString(this.displayName != null ? this.displayName : "");
        dest.writeString(this.created != null ? this.created : "");
        dest.writeString(this.recipientEmail != null ? this.recipientEmail : "");
        dest.writeByte((byte) (this.pending ? 1 : 0));
        // recipientRole goes last and is written as an empty string when null, the same
        // placeholder used for the other strings.
        dest.writeString(this.recipientRole == null ? "" : this.recipientRole.toString());
    }
}
