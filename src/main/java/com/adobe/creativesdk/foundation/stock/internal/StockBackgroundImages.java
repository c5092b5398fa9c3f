package com.adobe.creativesdk.foundation.stock.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

/** The home screen's background images that the downloader service keeps in the app's files. */
public final class StockBackgroundImages {

    private static File directory;

    private StockBackgroundImages() {
    }

    /** The folder of the images; the service calls this before it downloads. */
    public static synchronized File getDirectory(Context context) {
        if (directory == null) {
            directory = new File(context.getFilesDir(), "stock_backgrounds");
            directory.mkdirs();
        }
        return directory;
    }

    /** 0 until the service has fetched some. */
    public static synchronized int getImageCount(Context context) {
        return files(context).length;
    }

    public static synchronized Bitmap getImage(int index, Context context) {
        File[] files = files(context);
        return index < files.length ? BitmapFactory.decodeFile(files[index].getPath()) : null;
    }

    private static File[] files(Context context) {
        File[] files = getDirectory(context).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
