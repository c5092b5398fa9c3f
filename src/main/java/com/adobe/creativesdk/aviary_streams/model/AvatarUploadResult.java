/*
 * Gson model of the avatar upload response, holding an updated count, the http_code field mapped
 * to code, and a string map of images, exposed through getters and a toString.
 */
package com.adobe.creativesdk.aviary_streams.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class AvatarUploadResult {

    int updated;

    @SerializedName( "http_code" )
    int code;

    HashMap<String, String> images;

    public int getCode() {
        return code;
    }

    public HashMap<String, String> getImages() {
        return images;
    }

    public int getUpdated() {
        return updated;
    }

    @Override
    public String toString() {
        return "AvatarUploadResult{" +
                "updated=" + updated +
                ", code=" + code +
                ", images=" + images +
                '}';
    }
}
