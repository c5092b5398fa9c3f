/*
 * Gson-mapped profile reply holding an http_code string, a validity marker and a nested User; the
 * Keep annotations keep the field names that Gson reads by reflection.
 */
package com.adobe.creativesdk.aviary_streams.model.behance;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

/**
 * POJO class to hold public profile data
 */
@Keep
@KeepClassMembers
public class PublicProfile {

    @SuppressWarnings ("unused")
    @SerializedName (value = "http_code")
    String httpCode;

    /**
     * Starts at -1 so that a reply without this key still counts as valid; only an explicit 0
     * makes isValid false.
     */
    int valid=-1;

    @SuppressWarnings ("unused")
    User user;

    PublicProfile() {

    }

    /**
     * Parses on every call, so a missing or non-numeric http_code throws NumberFormatException.
     */
    public int getHttpCode() {
        return Integer.parseInt(httpCode);
    }

    public User getUser() {
        return user;
    }

    public boolean isValid() {
        return valid != 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
