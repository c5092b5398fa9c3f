package com.adobe.creativesdk.foundation.applibrary.internal;

import android.os.AsyncTask;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file. The bytes go to a temporary file next to the target, which replaces
 * the target only once the download is whole, so a failed or cancelled download keeps the old copy.
 */
final class FileDownloader {

    private FileDownloader() {
    }

    /**
     * @return the downloaded file, or null when the server refused or the task was cancelled
     */
    static File download(URL url, File target, AsyncTask<?, ?, ?> task) throws IOException {
        if (target == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        File part = new File(target.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (task != null && task.isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, read);
            }
            out.close();
            out = null;
            if (!part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
            return target;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
            part.delete();
            connection.disconnect();
        }
    }
}
