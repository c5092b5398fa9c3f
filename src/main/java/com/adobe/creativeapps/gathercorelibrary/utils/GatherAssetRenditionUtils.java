/*
 * Finds a PNG or JPEG rendition of a library asset component and requests it through asset.a,
 * reporting through callbacks. findRendition walks the component's renditions and passes the first
 * one with relationship "rendition" and an exactly matching MIME type to asset.a.
 * FetchAnyImageRepresentationBGTask wraps this for AsyncTask use. Its background thread blocks on
 * a lock until a callback stores the result, and onPostExecute then passes that result to the
 * caller's callback on the main thread.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.adobe.creativesdk.foundation.b;
import com.adobe.creativesdk.foundation.c;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.ad;
import com.adobe.creativesdk.foundation.storage.ah;

import java.util.ArrayList;
import java.util.Iterator;

public class GatherAssetRenditionUtils {

    public static class FetchAnyImageRepresentationBGTask extends AsyncTask<Void, Void, String> {

        private final ab asset;
        private final ad component;
        private final b<String> callback;
        private String result;
        /**
         * done is read and written only while holding lock. The success and error callbacks may
         * run on another thread.
         */
        private boolean done = false;
        private Object lock = new Object();

        private void waitForCompletion() {
            synchronized (lock) {
                try {
                    // The loop rechecks done, so a callback that fired before the wait began is
                    // not missed. An interrupt ends the wait with result unset.
                    while (!done) {
                        lock.wait();
                    }
                } catch (Exception e) {
                    Log.i("gatherdev", "some problem" + e.getMessage());
                }
            }
        }

        private void signalDone() {
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }

        private void setResult(String result) {
            this.result = result;
            signalDone();
        }

        public FetchAnyImageRepresentationBGTask(ab asset, ad component, b<String> callback) {
            this.asset = asset;
            this.component = component;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean success = findPngJpegRendition(asset, component, new b<String>() {
                @Override
                public void a(String remoteUrl) {
                    FetchAnyImageRepresentationBGTask.this.setResult(remoteUrl);
                }
            }, new c<AdobeLibraryException>() {
                @Override
                public void a_(AdobeLibraryException e) {
                    FetchAnyImageRepresentationBGTask.this.setResult(null);
                }
            });
            // If no request was started, neither callback fires, so the task skips the wait and
            // returns null.
            if (success) {
                waitForCompletion();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String url) {
            // Runs on the main thread with the string from the success callback, or null on error
            // or when no rendition matched.
            callback.a(url);
        }
    }

    public static boolean findPngJpegRendition(@NonNull ab asset, @NonNull ad component, @NonNull b<String> callback, @NonNull c<AdobeLibraryException> errorCallback) {
        // The order of the MIME types gives no preference. The first matching rendition in the
        // component's list wins, whatever its type.
        String[] mimeTypes = new String[]{"image/png", "image/jpeg", "image/jpg"};
        return findRendition(mimeTypes, asset, component, callback, errorCallback);
    }

    public static boolean findPngRendition(@NonNull ab asset, @NonNull ad component, @NonNull b<String> callback, @NonNull c<AdobeLibraryException> errorCallback) {
        String[] mimeTypes = new String[]{"image/png"};
        return findRendition(mimeTypes, asset, component, callback, errorCallback);
    }

    private static boolean findRendition(@NonNull String[] mimeTypes, @NonNull ab asset, @NonNull ad component, @NonNull b<String> callback, @NonNull c<AdobeLibraryException> errorCallback) {
        ArrayList<ah> renditionList = asset.c(component);
        if (renditionList != null) {
            Iterator<ah> iterator = renditionList.iterator();

            while (iterator.hasNext()) {
                ah rendition = iterator.next();
                String s = rendition.i();
                // The relationship check ignores case, while matchesMimeType uses compareTo and
                // needs an exact, case-sensitive match.
                if(s != null && s.equalsIgnoreCase("rendition")) {
                    if (matchesMimeType(rendition, mimeTypes)) {
                        // Returns what asset.a reports for the first match. Later renditions are
                        // not tried even if this returns false.
                        return asset.a(rendition, callback, errorCallback, null);
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesMimeType(ah rendition, String[] mimeTypes) {
        boolean found = false;
        // A null rendition matches nothing.
        if (rendition != null) {
            for (int i = 0; i < mimeTypes.length; i++) {
                String expected = mimeTypes[i];
                int match = rendition.h().compareTo(expected);
                if (match == 0) {
                    return true;
                }
            }
        }
        return found;
    }
}
