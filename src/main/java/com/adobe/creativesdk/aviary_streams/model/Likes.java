/*
 * Models a likes response read by Gson: a self and next link pair under "_links" and a list of
 * users under "_embedded". Both default to empty objects, so a missing key leaves them non-null.
 */
package com.adobe.creativesdk.aviary_streams.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

import proguard.annotation.Keep;

/**
 * Likes response model
 */
@Keep
public class Likes {

  /**
   * The Links.
   */
  @SerializedName(value = "_links")
  Stream.Links links = new Stream.Links();

  /**
   * The Embedded.
   */
  @SerializedName(value = "_embedded")
  Embedded embedded = new Embedded();

  /**
   * Gets links.
   *
   * @return the links
   */
  public Stream.Links getLinks() {
    return links;
  }

  /**
   * Returns the "cursor" query parameter of the next link's href, or null when there is no next
   * link. For example, an href ending in "?cursor=abc&size=20" yields "abc".
   */
  public String getNext() {
    String cursor = null;

    if( getLinks().getNext() != null ) {
      final Uri uri = Uri.parse( links.next.getHref() );
      cursor = uri.getQueryParameter( "cursor" );
    }

    return cursor;
  }

  public List<Stream.User> getUsers() {
    return embedded.users;
  }

  /**
   * Sets links.
   *
   * @param links the links
   */
  public void setLinks( Stream.Links links ) {
    this.links = links;
  }

  @Keep
  public static class Embedded {

    /**
     * The Users.
     */
    @SerializedName(value = "users")
    List<Stream.User> users = new LinkedList<Stream.User>();

    Embedded() {
    }

  }
}
