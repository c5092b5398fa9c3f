package com.adobe.creativesdk.aviary.internal.b;

import android.os.Environment;

import java.io.File;

/**
 * Where the editor's images are written.
 */
public final class OutputFolders {
    private OutputFolders() {
    }

    /** @return true when the shared external storage is mounted for writing */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** @return the device's pictures folder, the default output folder */
    public static File getPicturesFolder() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /** @return the app's own folder inside the pictures folder */
    public static File getAppFolder() {
        File dir = new File(getPicturesFolder(), "Edited");
        dir.mkdirs();
        return dir;
    }
}
