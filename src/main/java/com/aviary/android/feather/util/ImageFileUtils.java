package com.aviary.android.feather.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.adobe.android.common.cache.StorageUtils;
import com.adobe.creativesdk.aviary.internal.b.OutputFolders;
import com.adobe.creativesdk.aviary.utils.PreferenceStore;

import java.io.File;
import java.util.Date;

/**
 *  Miscellaneous image file related operations
 */
public final class ImageFileUtils {

  /**
   * Build a temporary file in the sdcard.
   *
   * @return a `File`
   */
  public static File getTempFile(Context context) {
      File file = new File(Environment.getExternalStorageDirectory(), context.getPackageName());

      if (!file.exists()) {
        file.mkdir();
      }

      StorageUtils.ensureNoMedia(file);
      return new File(file, "tmp.jpg");
    }

  /**
   * Generate a time stamped file path, useful for
   * generating file names where we don't want to deal with
   * collisions.
   *
   * @return {@code File} with a name prefixed with {@code IMG_} and a timestamp
   */
  public static File createImageFile(Context context, Bitmap.CompressFormat compressFormat) {
    File dir = OutputFolders.getPicturesFolder();

    String name = get_image_timestamp_name(context, "IMG");
    String ext = lookupExtension(compressFormat);

    return newFileOrNull(dir, name, ext, false);
  }

  /**
   * Get a safe file to store screenshots or images from the camera.
   *
   * @param compressFormat the encoding type of the file
   * @param check if true the file must not exists
   * @return File
   */
  public static File getSafeImageFile(Context context, Bitmap.CompressFormat compressFormat, boolean check) {
      String name = get_image_timestamp_name(context, "IMG");
      String ext = lookupExtension(compressFormat);

      File dir = OutputFolders.getAppFolder();
      File res = null;

      if (null != dir && dir.canRead() && dir.canWrite()) {
        res = newFileOrNull(dir, name, ext, check);
      }

      if (null == res) {
        Log.i("ioutils-ext", "getSafeFile");
        res = createImageFile(context, compressFormat); // fallback
      }

      return res;
    }

  /**
   * @return {@code File} or {@code null}
   */
  private static File newFileOrNull(File dir, String name, String ext, boolean check) {
    File res = null;

    try {
      if (null != dir) res = newNumberedFile(dir, name, ext, check, 0);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * Calculate a new {@code File} with given {@code name} and {@code ext}
   *
   * @return {@code File}
   */
  private static File newNumberedFile(File dir, String name, String ext, boolean check, int count) {
    Log.i("ioutils-ext", "getNewFile: " + ((null != dir) ? dir.getAbsolutePath() : "null") + ", check: " + check + ", count: " + count);

    String file_name = name + (count > 0 ? "_" + count : "") + "." + ext;
    Log.d("ioutils-ext", "file_name: " + file_name);

    File file = new File(dir, file_name);

    if (check && file.exists() && count < 20) {
      return newNumberedFile(dir, name, ext, true, count + 1);
    }
    else {
      return file;
    }
  }

  private static String get_image_timestamp_name(Context context, String prefix) {
    Date date = new Date();
    PreferenceStore settings = PreferenceStore.getInstance(context);
    String timestamp = settings.formatTimestamp(date);
    return prefix + "_" + timestamp;
  }

  private static String lookupExtension(Bitmap.CompressFormat compressFormat) {
    return compressFormat == Bitmap.CompressFormat.PNG ? "png" : "jpg";
  }
}
