/*
 * Retrofit definition of the GET request for the live projects feed; the overload that also takes
 * last_id adds that query parameter to the same request.
 */
package com.adobe.creativesdk.aviary_streams.api;

import com.adobe.creativesdk.aviary_streams.model.Feed;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface FeedAPI {

    @GET("streams/v1/projects/live")
    Call<Feed> loadFeed(@Query("last_id") long last_id, @Query("min_width") int minWidth, @Query("version") String version);

    @GET("streams/v1/projects/live")
    Call<Feed> loadFeed(@Query("min_width") int minWidth, @Query("version") String version);

}
