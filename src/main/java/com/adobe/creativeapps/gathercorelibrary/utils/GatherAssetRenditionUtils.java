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

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;

import java.util.ArrayList;
import java.util.Iterator;

public class GatherAssetRenditionUtils {

    public static class FetchAnyImageRepresentationBGTask extends AsyncTask<Void, Void, String> {

        private final AdobeAsset2 asset;
        private final AdobeLibraryElement component;
        private final SuccessCallback<String> callback;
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

        public FetchAnyImageRepresentationBGTask(AdobeAsset2 asset, AdobeLibraryElement component, SuccessCallback<String> callback) {
            this.asset = asset;
            this.component = component;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            boolean success = findPngJpegRendition(asset, component, new SuccessCallback<String>() {
                @Override
                public void onSuccess(String remoteUrl) {
                    FetchAnyImageRepresentationBGTask.this.setResult(remoteUrl);
                }
            }, new ErrorCallback<AdobeLibraryException>() {
                @Override
                public void onError(AdobeLibraryException e) {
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
            callback.onSuccess(url);
        }
    }

    public static boolean findPngJpegRendition(@NonNull AdobeAsset2 asset, @NonNull AdobeLibraryElement component, @NonNull SuccessCallback<String> callback, @NonNull ErrorCallback<AdobeLibraryException> errorCallback) {
        // The order of the MIME types gives no preference. The first matching rendition in the
        // component's list wins, whatever its type.
        String[] mimeTypes = new String[]{"image/png", "image/jpeg", "image/jpg"};
        return findRendition(mimeTypes, asset, component, callback, errorCallback);
    }

    public static boolean findPngRendition(@NonNull AdobeAsset2 asset, @NonNull AdobeLibraryElement component, @NonNull SuccessCallback<String> callback, @NonNull ErrorCallback<AdobeLibraryException> errorCallback) {
        String[] mimeTypes = new String[]{"image/png"};
        return findRendition(mimeTypes, asset, component, callback, errorCallback);
    }

    private static boolean findRendition(@NonNull String[] mimeTypes, @NonNull AdobeAsset2 asset, @NonNull AdobeLibraryElement component, @NonNull SuccessCallback<String> callback, @NonNull ErrorCallback<AdobeLibraryException> errorCallback) {
        ArrayList<LibraryRepresentation> renditionList = asset.getRepresentations(component);
        if (renditionList != null) {
            Iterator<LibraryRepresentation> iterator = renditionList.iterator();

            while (iterator.hasNext()) {
                LibraryRepresentation rendition = iterator.next();
                String s = rendition.getRelationship();
                // The relationship check ignores case, while matchesMimeType uses compareTo and
                // needs an exact, case-sensitive match.
                if(s != null && s.equalsIgnoreCase("rendition")) {
                    if (matchesMimeType(rendition, mimeTypes)) {
                        // Returns what asset.a reports for the first match. Later renditions are
                        // not tried even if this returns false.
                        return asset.getRepresentationContentPath(rendition, callback, errorCallback, null);
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesMimeType(LibraryRepresentation rendition, String[] mimeTypes) {
        boolean found = false;
        // A null rendition matches nothing.
        if (rendition != null) {
            for (int i = 0; i < mimeTypes.length; i++) {
                String expected = mimeTypes[i];
                int match = rendition.getType().compareTo(expected);
                if (match == 0) {
                    return true;
                }
            }
        }
        return found;
    }
}
