package com.adobe.creativesdk.aviary.internal.b;

import android.os.Environment;

import java.io.File;

/**
 * Where the editor's images are written.
 */
public final class c {
    private c() {
    }

    /** @return true when the shared external storage is mounted for writing */
    public static boolean b() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** @return the device's pictures folder, the default output folder */
    public static File a() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /** @return the app's own folder inside the pictures folder */
    public static File c() {
        File dir = new File(a(), "Edited");
        dir.mkdirs();
        return dir;
    }
}
