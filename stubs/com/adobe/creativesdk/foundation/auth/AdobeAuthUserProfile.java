/*
 * Stand-in for the sign-in SDK's user profile: the local user that AdobeAuthManager logs in.
 */
package com.adobe.creativesdk.foundation.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AdobeAuthUserProfile implements Parcelable {

    private final String userId;
    private final String adobeID;
    private final String displayName;
    private final String firstName;
    private final String lastName;
    private final String email;
    private final boolean emailVerified;

    public AdobeAuthUserProfile(String userId, String adobeID, String displayName, String firstName,
                                String lastName, String email, boolean emailVerified) {
        this.userId = userId;
        this.adobeID = adobeID;
        this.displayName = displayName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.emailVerified = emailVerified;
    }

    public String getUserId() {
        return userId;
    }

    public String getAdobeID() {
        return adobeID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(adobeID);
        dest.writeString(displayName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeInt(emailVerified ? 1 : 0);
    }

    public static final Creator<AdobeAuthUserProfile> CREATOR = new Creator<AdobeAuthUserProfile>() {
        @Override
        public AdobeAuthUserProfile createFromParcel(Parcel in) {
            return new AdobeAuthUserProfile(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public AdobeAuthUserProfile[] newArray(int size) {
            return new AdobeAuthUserProfile[size];
        }
    };
}
