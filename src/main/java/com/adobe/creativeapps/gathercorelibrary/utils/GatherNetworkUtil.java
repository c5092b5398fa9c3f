/*
 * Checks network reachability with a short HTTP GET on a background thread and reports the outcome
 * to a SuccessCallback<Boolean> on the main thread.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.creativesdk.foundation.SuccessCallback;

import java.net.HttpURLConnection;
import java.net.URL;

public class GatherNetworkUtil {

    private static class NetworkTest extends AsyncTask<Void, Void, Boolean> {

        private SuccessCallback<Boolean> callback;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean connected = false;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL("http://www.vendor.example");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 1500 ms. Only a 2xx response counts as
                // connected; any exception, including a timeout, reports false.
                urlConnection.setReadTimeout(1500);
                urlConnection.setConnectTimeout(1500);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                connected = (responseCode >= 200 && responseCode < 300);

            } catch (Exception e) {
                Log.i("gatherdev", "failed with " + e.getMessage());
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return connected;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            callback.onSuccess(result);
        }
    }
}
