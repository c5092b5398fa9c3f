/*
 * Downloads one URL into a file on a background thread and posts a success or error HttpResult to
 * a Handler. Headers come from the owning TypekitRequestManager, and forceRefresh is passed
 * through to it. FileDownloader does the transfer and, when useCachedFile is set, reuses an
 * existing non-empty file. A null file from FileDownloader means failure, and the text it appended
 * to respMsg becomes the error message.
 */
package com.adobe.creativesdk.typekit;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

    static final String logTag = DownloadTask.class.getSimpleName();
    final TypekitRequestManager owner;
    final boolean forceRefresh, useCachedFile;
    final URL url;
    final File file;
    final Handler handler;
    final HttpResult successResult, errorResult;

    DownloadTask(TypekitRequestManager owner, URL url, File file, boolean forceRefresh, boolean useCachedFile,
                 Handler handler, HttpResult downloadCompleteRunnable, HttpResult downloadFailRunnable) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.url = url;
        this.file = file;
        this.handler = handler;
        this.successResult = downloadCompleteRunnable;
        this.errorResult = downloadFailRunnable;
        this.useCachedFile = useCachedFile;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        // Collects FileDownloader's failure text: the server's error body, the exception text, or
        // "Interrupted".
        StringBuilder respMsg = new StringBuilder();
        try {
            connection = (HttpURLConnection) url.openConnection();
            owner.applyHeaders(connection, forceRefresh);
            File resultFile = FileDownloader.downloadFile(connection, file, useCachedFile, respMsg);
            // FileDownloader returns the target file for both a fresh download and a cached hit,
            // so success does not say which one happened.
            if (resultFile != null) {
                handler.post(successResult);
            } else {
                errorResult.message = respMsg.toString();
                handler.post(errorResult);
            }
        } catch (Exception e) {
            // Covers failures while opening the connection or applying headers, so the caller
            // still gets the error callback.
            AdobeLogger.log(Level.ERROR, logTag, url.toString() + " : error : " + e.getMessage());
            handler.post(errorResult);
        } finally {
            IOUtils.close(connection);
        }
    }
}
