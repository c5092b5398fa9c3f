/*
 * Holds an account profile that Gson deserializes, where account type, first name and last name
 * use snake_case JSON keys and the other fields map by their own names. It is carried between
 * Android components as a Parcelable, so the parcel writer and the parcel constructor must use the
 * same field order.
 */
package com.adobe.creativesdk.aviary_streams.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The type User profile.
 */
public class ImsUserProfile implements Parcelable {

  @SerializedName(value = "account_type")
  String accountType;

  String countryCode;

  String displayName;

  String email;

  boolean emailVerified;

  @SerializedName(value = "first_name")
  String firstName;

  @SerializedName(value = "last_name")
  String lastName;

  String name;

  String userId;

  /**
   * Instantiates a new ImsUserProfile.
   */
  public ImsUserProfile() {
  }

  public String getAccountType() {
    return accountType;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getEmail() {
    return email;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getName() {
    return name;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isEmailVerified() {
    return emailVerified;
  }

  /**
   * Delegates to Object.toString, so the result shows the class name and identity hash and none of
   * the field values.
   */
  @Override
  public String toString() {
    return super.toString();
  }

  public static final Creator<ImsUserProfile> CREATOR = new Creator<ImsUserProfile>() {
    @Override
    public ImsUserProfile createFromParcel( Parcel in ) {
      return new ImsUserProfile( in );
    }

    @Override
    public ImsUserProfile[] newArray( int size ) {
      return new ImsUserProfile[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes eight strings and then the verified flag as a single byte. This order must match the
   * reads in the parcel constructor, or values land in the wrong fields.
   */
  @Override
  public void writeToParcel( Parcel dest, int flags ) {
    dest.writeString( firstName );
    dest.writeString( accountType );
    dest.writeString( lastName );
    dest.writeString( email );
    dest.writeString( name );
    dest.writeString( userId );
    dest.writeString( displayName );
    dest.writeString( countryCode );
    dest.writeByte( (byte) (emailVerified ? 1 : 0) );
  }

  protected ImsUserProfile( Parcel in ) {
    firstName = in.readString();
    accountType = in.readString();
    lastName = in.readString();
    email = in.readString();
    name = in.readString();
    userId = in.readString();
    displayName = in.readString();
    countryCode = in.readString();
    // Any nonzero byte reads back as true, matching the 1 or 0 written by writeToParcel.
    emailVerified = in.readByte() != 0;
  }
}
