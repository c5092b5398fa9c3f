/*
 * Runs one HTTP DELETE on a background thread and reports the outcome by posting one of two
 * HttpResult callbacks to a Handler. The owning TypekitRequestManager adds the request headers
 * before the method is set and the connection opens. A status of 400 or above, or any exception,
 * fills and posts the error result; any lower status posts the success result.
 */
package com.adobe.creativesdk.typekit;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import org.apache.commons.io.IOUtils;

import java.net.HttpURLConnection;
import java.net.URL;

class DeleteRequestTask implements Runnable {

    static final String logTag = DeleteRequestTask.class.getSimpleName();
    final TypekitRequestManager owner;
    final URL url;
    final Handler handler;
    final HttpResult successResult, errorResult;

    DeleteRequestTask(TypekitRequestManager owner, URL url, Handler handler, HttpResult deleteRunnable, HttpResult deleteFailRunnable) {
        this.owner = owner;
        this.url = url;
        this.handler = handler;
        this.successResult = deleteRunnable;
        this.errorResult = deleteFailRunnable;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            // Passes false as the second argument, as PostRequestTask does, while DownloadTask
            // passes its forceRefresh flag.
            owner.applyHeaders(connection, false);

            connection.setRequestMethod("DELETE");
            AdobeLogger.log(Level.DEBUG, logTag, "connect...");
            connection.connect();

            int responseCode = connection.getResponseCode();
            AdobeLogger.log(Level.DEBUG, logTag, "Delete response " + responseCode);
            // Example: a 404 sets the error result's statusCode to 404 and its message to the
            // server's reason phrase, while a 204 posts the success result with statusCode 204.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                AdobeLogger.log(Level.ERROR, logTag,
                        "Server returned HTTP " +
                                responseCode + " " + connection.getResponseMessage());
                // The fields are written before handler.post, so the Handler's thread reads them
                // already filled.
                errorResult.statusCode = responseCode;
                errorResult.message = connection.getResponseMessage();
                handler.post(errorResult);
            } else {
                successResult.statusCode = responseCode;
                handler.post(successResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdobeLogger.log(Level.ERROR, logTag, "error in executing HTTP Delete");
            // -1 marks a failure with no HTTP status, such as an error while connecting.
            errorResult.statusCode = -1;
            errorResult.message = e.getMessage();
            handler.post(errorResult);
        } finally {
            // Disconnects on every path, after the result has been posted.
            IOUtils.close(connection);
        }
    }
}
