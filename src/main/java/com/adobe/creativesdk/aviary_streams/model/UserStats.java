/*
 * Gson model of a user's stats response: like and detail counts under "stats" and a "total_assets"
 * count, defaulting to an empty Stats and zero.
 */
package com.adobe.creativesdk.aviary_streams.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model UserStats for User Stats request
 */
public class UserStats {

  Stream.Stats stats;

  @SerializedName(value = "total_assets")
  int totalAssets;

  UserStats(){
    stats = new Stream.Stats();
    totalAssets = 0;
  }

  public Stream.Stats getStats() {
    return stats;
  }

  public int getTotalAssets() {
    return totalAssets;
  }
}
