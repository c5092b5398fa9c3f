/*
 * Downloads one URL to a local file on a background thread and hands the file's absolute path, or
 * null on failure, to a callback. execute takes the URL and then the target path. doInBackground
 * passes both to downloadToFile, which sends the shared identity service's client id and bearer
 * token, copies an HTTP 200 body into the file and releases the streams and connection in its
 * finally block. onPostExecute then hands the result to the listener on the main thread.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.os.AsyncTask;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an external URL to a local file
 * Usage example:
 * 
 * DownloadCallback cb = new DownloadCallback() {
 *    public void onPathReady(String downloadedImagePath) {
 *    	...
 *    }
 * };
 * new DownloadImageTask(cb).execute(url, localPath);
 */
public class DownloadImageTask extends AsyncTask<String, Void, String> {

	public interface DownloadCallback {
		void onPathReady(String downloadedFile);
	}

	private DownloadCallback listener;

	public DownloadImageTask(DownloadCallback listener) {
		this.listener = listener;
	}

	private String downloadToFile(String url, String filePath) {
		File file = new File(filePath);
		try {
			// The file is created before any network work; if creation throws, no request is made
			// and null is returned.
			file.createNewFile();
		} catch (IOException e1) {
			return null;
		}

		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection urlConnection = null;
		try {
			URL requestedUrl = new URL(url);
			urlConnection = (HttpURLConnection) requestedUrl.openConnection();
			urlConnection.setRequestProperty("x-api-key", AdobeAuthIdentityManagementService.getSharedInstance().getClientId());
			urlConnection.setRequestProperty("Authorization", "Bearer " + AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
			urlConnection.connect();
			int requestStatusCode = urlConnection.getResponseCode();
			// Any status other than 200 skips the copy and falls through to the final return of
			// null.
			if (requestStatusCode == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int n = -1;
				// read returns -1 at end of stream, and each pass writes only the n bytes just
				// read, so a short last read such as 1000 of 4096 adds no stale buffer bytes.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.flush();
				return file.getAbsolutePath();
			}
		} catch (FileNotFoundException e) {
			logError("DownloadImageTask", "DownloadImageTask FileNotFoundException", e);
		} catch (IOException e) {
			logError("DownloadImageTask", "DownloadImageTask IOException", e);
		} catch (Exception e) {
			logError("DownloadImageTask", "DownloadImageTask Exception", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}

				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				logError("DownloadImageTask", "DownloadImageTask IOException", e);
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	private void logError(String loggingType, String logMessage, Throwable throwable) {
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the URL and params[1] the local path; fewer than two arguments throws here.
		return downloadToFile(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String filePath) {
		// filePath is null when file creation, the request or the copy failed, or when the status
		// was not 200.
		listener.onPathReady(filePath);
	}
}
