/*
 * Sends an InputStream as an HTTP POST body on a background thread and posts a success or error
 * HttpResult to a Handler. Headers come from the owning TypekitRequestManager. The body is copied
 * in 4096-byte chunks, then a 200 response is read line by line into the success message.
 * Interruption is checked during both the write and the read. Any other status, an exception or an
 * interruption fills and posts the error result.
 */
package com.adobe.creativesdk.typekit;

import android.os.Handler;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

class PostRequestTask implements Runnable {

    static final String logTag = PostRequestTask.class.getSimpleName();
    final TypekitRequestManager owner;
    final URL url;
    final Handler handler;
    final HttpResult successResult, errorResult;
    /**
     * Read until it returns -1; this class never closes it.
     */
    final InputStream body;

    PostRequestTask(TypekitRequestManager owner, URL url, InputStream body, Handler handler, HttpResult successResult, HttpResult errorResult) {
        this.owner = owner;
        this.url = url;
        this.handler = handler;
        this.successResult = successResult;
        this.errorResult = errorResult;
        this.body = body;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        Thread thisThread = Thread.currentThread();

        try {
            connection = (HttpURLConnection) url.openConnection();
            owner.applyHeaders(connection, false);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            // doOutput must be true before getOutputStream is called, or that call throws.
            connection.setDoOutput(true);

            //now write
            OutputStream ip = connection.getOutputStream();
            byte[] buffer = new byte[4096];
            int numRead = 0;
            // The interrupt flag is checked before each chunk, so a cancelled post stops between
            // writes.
            while (!thisThread.isInterrupted()) {
                numRead = body.read(buffer, 0, 4096);
                if (numRead == -1) {
                    break;
                }
                ip.write(buffer, 0, numRead);
                AdobeLogger.log(Level.DEBUG, logTag, "wrote " + numRead);
            }
            // Closing the request stream ends the body before getResponseCode is read.
            IOUtils.closeQuietly(ip);

            // A cancelled write sets only the message, so statusCode keeps whatever the result
            // object already held.
            if (thisThread.isInterrupted()) {
                AdobeLogger.log(Level.DEBUG, logTag, "post task cancelled : write");
                errorResult.message = "Interrupted";
                handler.post(errorResult);
                return;
            }

            //now check the response
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                InputStream op = connection.getInputStream();
                // The InputStreamReader uses the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(op));
                String s = null;
                while (!thisThread.isInterrupted()) {
                    // readLine drops line breaks, so a multi-line response ends up joined with no
                    // separators.
                    s = reader.readLine();
                    if (s == null) {
                        break;
                    }
                    sb.append(s);
                }
                IOUtils.closeQuietly(reader);
                IOUtils.closeQuietly(op);

                if (thisThread.isInterrupted()) {
                    AdobeLogger.log(Level.DEBUG, logTag, "post task cancelled : read");
                    errorResult.message = "Interrupted";
                    handler.post(errorResult);
                    return;
                }

                successResult.statusCode = responseCode;
                successResult.message = sb.toString();
                handler.post(successResult);

            } else {
                AdobeLogger.log(Level.ERROR, logTag, "post response " + responseCode);
                errorResult.statusCode = responseCode;
                // Example: a 500 gives a message of "500 : " followed by the server's reason
                // phrase.
                errorResult.message = String.format(Locale.getDefault(), "%d : %s", responseCode, connection.getResponseMessage());
                handler.post(errorResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdobeLogger.log(Level.ERROR, logTag, "error in executing HTTP Post");
            // -1 marks a failure with no HTTP status; the message is the exception's toString,
            // which includes its class name.
            errorResult.statusCode = -1;
            errorResult.message = e.toString();
            handler.post(errorResult);
        } finally {
            // Disconnects on every path, including the early returns after an interruption.
            IOUtils.close(connection);
        }
    }
}
