/*
 * Gson-mapped reply to a profile update, exposing the http_code value and the updated count as
 * public fields.
 */
package com.adobe.creativesdk.aviary_streams.model.behance;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
public class UpdatePublicProfileResponse {

    @SerializedName(value = "http_code")
    public int httpCode;
    public int updated;
}
