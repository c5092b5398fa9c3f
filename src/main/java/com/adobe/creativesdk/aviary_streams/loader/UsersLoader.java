/*
 * Loads a user's stream of uploaded or liked assets from the Users endpoint as an Rx Observable.
 * It first acquires the account user and its authorization, then chooses the likes call or the
 * assets call from the request. When the request names a project, it chains a further step that
 * fetches that project and merges it into each emitted stream.
 */
package com.adobe.creativesdk.aviary_streams.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.adobe.creativesdk.aviary.internal.account.AccountConnection;
import com.adobe.creativesdk.aviary_streams.StreamsManager;
import com.adobe.creativesdk.aviary_streams.api.Assets;
import com.adobe.creativesdk.aviary_streams.api.Users;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.Observable;

/**
 * The type Users loader.
 */
public class UsersLoader extends StreamsLoader<Users> {

  /**
   * Instantiates a new Users loader.
   *
   * @param context    the context
   * @param connection the account connection
   * @param users      the endpoint to fetch data from
   * @param bundle     the bundle
   */
  public UsersLoader( Context context, AccountConnection connection, Users users, @Nullable Bundle bundle ) {
    super( context, connection, users, bundle );
  }

  @Override
  public Observable<Stream> call( final Users users ) {

    Log.i( getClass().getSimpleName(), "call: " + users + ", thread: " + Thread.currentThread() );

    Log.v( getClass().getSimpleName(), "requested user: " + request.getUserId() );

    // A request for the user id "me" asks the user and token acquisition to force a refresh; any
    // other id, null included, does not.
    boolean forceRefresh = "me".equals( request.getUserId() );

    return RetrofitUtils
      .acquireUserAndToken( connection, true, forceRefresh )
      .flatMap( result -> {

          Observable<Stream> assetsRX;

          // The request's favourites flag selects the likes endpoint instead of the assets
          // endpoint, and both receive the same arguments. An empty or null requested user id
          // falls back to the id of the acquired account user.
          if( request.isUserFavs() ) {
            assetsRX = users.getLikesRx(
              "aviary",
              TextUtils.isEmpty( request.getUserId() ) ? result.getUserId() : request.getUserId(),
              request.getCursor(),
              request.getSort(),
              request.getSize(),
              request.getExtras(),
              request.getCategoryId(),
              "AviaryStreamsServer",
              result.getAuthorization() );
          }
          else {
            assetsRX = users.getAssetsRx(
              "aviary",
              TextUtils.isEmpty( request.getUserId() ) ? result.getUserId() : request.getUserId(),
              request.getCursor(),
              request.getSort(),
              request.getSize(),
              request.getExtras(),
              request.getCategoryId(),
              "AviaryStreamsServer",
              result.getAuthorization() );
          }

          // A second stage is chained only when a project id is set. Each stream the call emits is
          // passed to the merge helper, together with a new Assets service built with the
          // request's cache type.
          if( null != request.getProjectId() ) {
            assetsRX = assetsRX.flatMap( stream -> {
                // now fetch and merge project id if necessary
                Observable<Stream> mergedRX;
                if( request.getProjectId() != null ) {
                  Assets assets = StreamsManager.getInstance( getContext() ).createService( Assets.class, StreamsManager.getRetrofitConfig(), request.getCacheType() );
                  mergedRX = RetrofitUtils.fetchAndMergeProjectIfNecessary( assets, request.getProjectId(), result.getAuthorization() ).call( stream );
                }
                else {
                  mergedRX = Observable.just( stream );
                }
                return mergedRX;
            } );
          }
          return assetsRX;
      } );
  }
}
