/*
 * Gson-mapped profile record whose fields are filled by reflection; fields with underscore JSON
 * keys are mapped through SerializedName, and the rest match the JSON key by name.
 */
package com.adobe.creativesdk.aviary_streams.model.behance;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class User {

    long id;

    String location;

    String city;

    String country;

    String state;

    String url;

    @SerializedName(value="first_name")
    String firstName;

    @SerializedName(value="last_name")
    String lastName;

    @SerializedName(value="username")
    String userName;

    @SerializedName(value="display_name")
    String displayName;

    /**
     * Kept as a String rather than a boolean, so Gson stores the raw JSON value.
     */
    @SerializedName(value="has_default_image")
    String hasDefaultImage;

    /**
     * Gives Object's default text, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
