/*
 * Reads the device media store for images. It lists album buckets with optional per-bucket image
 * counts, finds the largest image id and micro thumbnail of a bucket, and loads the details of a
 * single image from its content uri. Each query opens a cursor on the external images table and
 * closes it in a finally block. Several failures are swallowed and reported as null, -1 or 0.
 * getAlbums calls getImageCount once per bucket, getThumbnail builds on getFirstImageId, and a
 * path hash of the app output folder is computed through CacheKeys.
 */
package com.aviary.android.feather.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.android.common.util.CloseableUtils;
import com.adobe.creativesdk.aviary.internal.b.OutputFolders;
import com.aviary.android.feather.media.LocalImage;
import com.aviary.android.feather.media.LocalImageInfo;

import java.io.File;

/**
 * Utilities for performing queries against system state and device content.
 */
public final class MediaQueries {

  /**
   * Hash of the lower-cased path of the directory used by {@link ImageFileUtils#getSafeImageFile}.
   */
  public static long getCacheDirHash() {
    // The int hash from hashLowerCase is widened to long, so the result only spans the int range.
    long result;
    result = CacheKeys.hashLowerCase(OutputFolders.getAppFolder().getPath());
    return result;
  }

  /**
   * @return the thumbnail for the given {@code bucketId}.
   */
  public static Bitmap getThumbnail(ContentResolver contentResolver, long bucketId) {
    // -1 from getFirstImageId means an empty bucket or a failed lookup; the result then stays
    // null, as it does when any exception is printed.
    Bitmap result = null;
    try {
      long id = getFirstImageId(contentResolver, bucketId);
      if (id != -1) {
        result = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return result;
  }

  /**
   * @return the {@code LocalImageInfo} of the image whose id is the last path segment of {@code image}, or
   * {@code null}.
   */
  public static LocalImageInfo getLocalImageInfo(final Context context, final Uri image) {
    LocalImageInfo result = null;

    // A null uri returns null without running a query.
    if (image != null) {
      String where = MediaStore.Images.Media._ID + "=?";
      // The last path segment is taken as the image id, e.g. a uri ending in /media/42 queries _ID
      // = 42.
      String[] whereArgs = new String[] { image.getLastPathSegment() };

      Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, LocalImage.PROJECTION, where, whereArgs, null);

      if (cursor != null) {
        try {
          // Only the first matching row is read, and column 0 of the projection forms the item id,
          // e.g. /local/image/item/42.
          if (cursor.moveToFirst()) {
            long imageId = cursor.getLong(0);
            final String id = "/local/image/item/" + imageId;
            final LocalImageInfo options = new LocalImageInfo(id, cursor);
            result = options;
          } else {
            result = null;
          }
        } finally {
          // The cursor is closed even if the LocalImageInfo constructor throws; that exception
          // still reaches the caller.
          CloseableUtils.closeQuietly(cursor);
        }
      }
    }

    return result;
  }

  /**
   * Yields the parent directory of a file path, e.g. /sdcard/DCIM/a.jpg gives /sdcard/DCIM. A path
   * with no parent, or a null path whose File constructor throws, yields null.
   */
  private static String getParentPath(String value) {
    String result = null;
    try {
      File file = new File(value);
      result = file.getParent();
    } catch (Throwable t) {
      // ignore
    }
    return result;
  }

  /**
   * @return an array of {@link AlbumBucket}, or {@code null} if none was found or the query failed
   */
  public static AlbumBucket[] getAlbums(ContentResolver contentResolver, boolean withImageCount) {
    AlbumBucket[] result = null;

    String[] projection = new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                         MediaStore.Images.Media.DATA, };
    // closes the implicit parentheses around the selection to group the rows by bucket
    String where = "1 = 1) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID;
    String order = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC";

    // With the provider wrapping the selection in parentheses, the query reads WHERE (1 = 1) GROUP
    // BY (bucket_id), giving one row per bucket sorted by display name. The DATA of that row
    // supplies the folder path.
    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null, order);

    if (cursor != null) {
      try {
        // An empty cursor leaves the result null rather than an empty array. Otherwise the array
        // has one slot per grouped row.
        if (cursor.getCount() > 0) {
          result = new AlbumBucket[cursor.getCount()];

          int i = 0;

          while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String displayName = cursor.getString(1);
            String path = getParentPath(cursor.getString(2));

            // Counting costs one extra query per bucket; without it, imageCount keeps its default
            // of -1.
            if (withImageCount) {
              int count = getImageCount(contentResolver, id);
              result[i++] = new AlbumBucket(id, displayName, path, count);
            } else {
              result[i++] = new AlbumBucket(id, displayName, path);
            }
          }
        }
      } catch (Throwable t) {
        // A failure while reading any row, including inside the per-bucket count query, discards
        // the partly filled array and returns null.
        result = null;
      } finally {
        CloseableUtils.closeQuietly(cursor);
      }
    }

    return result;
  }

  /**
   * @return the id of the first media found for the given {@code bucketId}, or -1
   */
  public static long getFirstImageId(ContentResolver contentResolver, long bucketId) {
    // Sorting by _ID descending puts the largest id first. No rows, a null cursor or a thrown
    // exception all give -1.
    long id = -1;
    Cursor cursor = null;
    try {
      String[] projection = new String[] { MediaStore.Images.Media._ID };
      final String where = MediaStore.Images.Media.BUCKET_ID + "=?";
      final String[] whereArgs = new String[] { String.valueOf(bucketId) };

      cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, MediaStore.Images.Media._ID + " DESC");

      if (cursor != null && cursor.moveToFirst()) {
        id = cursor.getLong(0);
      } else {
        id = -1;
      }

    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      CloseableUtils.closeQuietly(cursor);
    }
    return id;
  }

  public static int getImageCount(ContentResolver contentResolver, long bucketId) {
    int result = 0;

    // count(*) as the only column makes the provider return a single row holding the total; the
    // loop reads it once and breaks. A null cursor or no row gives 0.
    String[] projection = new String[] { "count(*)" };
    String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
    String[] selectionArgs = new String[] { String.valueOf(bucketId) };

    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          result = cursor.getInt(0);
          break;
        }
      } finally {
        CloseableUtils.closeQuietly(cursor);
      }
    }

    return result;
  }

  /** An image bucket (album) of the media store. */
  public static class AlbumBucket {

    public Long bucketId;

    public String displayName;

    /**
     * The constructors always overwrite this, and getParentPath may supply null.
     */
    public String folderPath = "";

    /**
     * -1 marks that no count was queried; only the four-argument constructor sets a real count.
     */
    public int imageCount = -1;

    public AlbumBucket(long bucketId, String displayName, String path) {
      this.bucketId = bucketId;
      this.displayName = displayName;
      this.folderPath = path;
    }

    public AlbumBucket(long bucketId, String displayName, String path, int imageCount) {
      this(bucketId, displayName, path);
      this.imageCount = imageCount;
    }

    @Override
    public String toString() {
      // Shows the name with the count, e.g. Camera (12), or Camera (-1) when counts were not
      // requested.
      return displayName + " (" + imageCount + ")";
    }
  }
}
