/*
 * Image and library helpers. There are bitmap scaling and saving functions, plus AsyncTasks that
 * decode or load bitmaps off the main thread and report to a result callback. Each task does its
 * work in doInBackground and turns any failure into a null result. onPostExecute then calls
 * onFailure for null and onSuccess otherwise, on the main thread. Other helpers find the user name
 * and the library directory and filter a library's assets.
 */
package com.adobe.creativeapps.gathercorelibrary.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.stock.AdobeStockException;
import com.adobe.creativesdk.foundation.stock.AdobeStockThumbnailSize;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElementFilter;
import com.adobe.creativesdk.foundation.storage.PickedItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GatherLibUtils {

    /**
     * Keeps the source aspect ratio and fixes the width at targetSize.width; targetSize.height is
     * not used. A 4000x3000 source at width 400 gives ratio 0.75 and a 400x300 result. The cast
     * truncates, so 1000x999 at width 333 gives a height of 332, not 333.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap, ThumbnailRequest targetSize) {
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        double ratio = (double)h/(double)w;
        int newW = targetSize.width;
        int newH = (int) (ratio * newW);
        return Bitmap.createScaledBitmap(sourceBitmap, newW, newH, false);
    }

    public static boolean isSameLibrary(AdobeAsset2 first, AdobeAsset2 second) {
        return first != null && second != null && first.getLibraryId().equals(second.getLibraryId());
    }

    public static void sortLibrariesByDate(ArrayList<AdobeAsset2> libraries) {
        Collections.sort(libraries, new Comparator<AdobeAsset2>() {
            @Override
            public int compare(AdobeAsset2 lib1, AdobeAsset2 lib2) {
                // Larger w() values come first.
                return Long.compare(lib2.getModified(), lib1.getModified());
            }
        });
    }

    public static Uri saveBitmap(Bitmap sourceBitmap, String directory, String name, Bitmap.CompressFormat format) {
        Uri imageUri = null;
        try {
            File outDir = new File(directory);
            outDir.mkdirs();
            // createTempFile inserts a generated part between name and the ".jpg" suffix, whatever
            // the format. It throws when name is shorter than three characters, and that failure,
            // like any other here, gives a null Uri.
            File imgFile = File.createTempFile(name, ".jpg", outDir);
            OutputStream stream = new FileOutputStream(imgFile);
            try {
                // Quality 100 is passed, and PNG ignores the quality argument.
                sourceBitmap.compress(format, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
            imageUri = Uri.fromFile(imgFile);

        } catch (Exception e) {
            Log.i("gatherdev", "failed to save image :  " + e.getMessage());
        }
        return imageUri;
    }

    public static class SaveImageToFileBackGroundTask extends AsyncTask<Bitmap, Void, Uri> {

        private String directory;
        private String fileNamePrefix;
        private Bitmap.CompressFormat format;
        private UriResultCallback callback;

        public SaveImageToFileBackGroundTask(String directory, String fileNamePrefix, Bitmap.CompressFormat format, UriResultCallback callback) {
            this.directory = directory;
            this.fileNamePrefix = fileNamePrefix;
            this.format = format;
            this.callback = callback;
        }

        @Override
        protected Uri doInBackground(Bitmap... params) {
            return saveBitmap(params[0], directory, fileNamePrefix, format);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // With no callback the result is dropped. A null Uri means saving failed.
            if(callback != null) {
                if (uri != null) {
                    callback.onSuccess(uri);
                } else {
                    callback.onFailure();
                }
            }
        }
    }

    public static class BitmapFromByteDataBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        private final ThumbnailRequest targetSize;
        private final BitmapLoadCallback callback;
        private byte[] data;
        private Bitmap decoded;

        public BitmapFromByteDataBackgroundTask(ThumbnailRequest targetSize, byte[] data, BitmapLoadCallback callback) {
            this.targetSize = targetSize;
            this.callback = callback;
            this.data = data;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            InputStream stream = new ByteArrayInputStream(data);
            // decodeStream returns null for bytes that are not an image, which leads to onFailure.
            decoded = BitmapFactory.decodeStream(stream);
            return (decoded == null) ? null : scaleBitmap(decoded, targetSize);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                callback.onFailure();
            } else {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    public static class BitmapAspectFromImageUriBackgroundTask extends AsyncTask<Void, Void, Bitmap> {

        private final Uri imageUri;
        private final ThumbnailRequest targetSize;
        private final BitmapLoadCallback callback;

        public BitmapAspectFromImageUriBackgroundTask(ThumbnailRequest targetSize, Uri imageUri, BitmapLoadCallback callback) {
            this.targetSize = targetSize;
            this.callback = callback;
            this.imageUri = imageUri;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                ContentResolver cr = ServiceLocator.getContext().getContentResolver();
                // Exceptions from opening or decoding the Uri are caught and become a null bitmap,
                // reported as onFailure.
                InputStream is = cr.openInputStream(imageUri);
                try {
                    Bitmap pre = BitmapFactory.decodeStream(is);
                    if (pre != null) {
                        bitmap = scaleBitmap(pre, targetSize);
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            } catch (Exception ignore) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                callback.onFailure();
            } else {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }


    public static class BitmapFromImageUriBackgroundTask extends AsyncTask<Uri, Void, Bitmap> {

        private ThumbnailRequest targetSize;
        private BitmapLoadCallback callback;

        public BitmapFromImageUriBackgroundTask(ThumbnailRequest targetSize, BitmapLoadCallback callback) {
            this.targetSize = targetSize;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            Bitmap bitmap = null;
            try {
                Uri uri = params[0];
                // Unlike scaleBitmap, both target width and height are passed, as a pair, to the
                // sdkcommon helper. Exceptions become a null bitmap.
                Pair<Integer, Integer> targetSize = new Pair<Integer, Integer>(this.targetSize.width, this.targetSize.height);
                bitmap = com.adobe.creativelib.sdkcommon.utils.BitmapDecoder.decodeSampled(uri, ServiceLocator.getContext(), targetSize);
            } catch (Exception ignore) {

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                callback.onBitmapLoaded(bitmap);
            } else {
                callback.onFailure();
            }
        }
    }

    /** The size of an element's thumbnail: half the screen's width, at most 540 pixels, square. */
    public static ThumbnailRequest getThumbnailSize() {
        int width = Math.min(getScreenSize().width, 1080) / 2;
        return new ThumbnailRequest(width, width);
    }

    /**
     * Full display size in pixels, taken from the system resources.
     */
    public static ThumbnailRequest getScreenSize() {
        Resources res = Resources.getSystem();
        DisplayMetrics metrics = res.getDisplayMetrics();
        return new ThumbnailRequest(metrics.widthPixels, metrics.heightPixels);
    }

    public static class BitmapFromSelectionAssetBackgroundTask extends AsyncTask<PickedItem, Void, Bitmap> {

        private ThumbnailRequest targetSize;
        private BitmapLoadCallback callback;
        private Object lock = new Object();
        private boolean finished;
        private Bitmap result;

        public BitmapFromSelectionAssetBackgroundTask(ThumbnailRequest targetSize, BitmapLoadCallback callback) {
            this.targetSize = targetSize;
            this.callback = callback;
        }

        /**
         * Rechecks finished in a loop, so a callback that arrives before the wait starts is not
         * lost.
         */
        private void waitForFinish() {
            synchronized (lock) {
                try {
                    while (!finished) {
                        lock.wait();
                    }
                } catch (Exception e) {
                    Log.i("gatherdev", "some problem" + e.getMessage());
                }
            }
        }

        private void signalFinished() {
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }

        @Override
        protected Bitmap doInBackground(PickedItem... params) {
            // The loader reports through these callbacks, so the background thread waits until one
            // of them signals finished. onFailure is the failure path and leaves result
            // null.
            com.adobe.creativelib.sdkcommon.utils.ImageLoader.BitmapCallback imageLoaderCallback = new com.adobe.creativelib.sdkcommon.utils.ImageLoader.BitmapCallback() {
                @Override
                public void onFailure() {
                    signalFinished();
                }

                @Override
                public void onBitmap(Bitmap bitmap) {
                    result = bitmap;
                    signalFinished();
                }
            };
            com.adobe.creativelib.sdkcommon.utils.ImageLoader.loadAsset(params[0], new com.adobe.creativesdk.foundation.storage.AssetRenditionOptions(targetSize.width, targetSize.height), imageLoaderCallback);
            waitForFinish();
            return result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                callback.onBitmapLoaded(bitmap);
            } else {
                callback.onFailure();
            }
        }
    }

    public static String getUserName() {
        String username = com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().getUserProfile().getAdobeID();
        // Keeps the part before the first "@". A name without "@" is returned whole.
        return username.split("@")[0];
    }

    public static String getLibraryDirectory() {
        // The path starts from the provider's root folder and the user name, combined through y.a.
        String directory = AdobeDCXUtils.appendPathComponent(ServiceLocator.getProvider().getCacheDir().getPath(), GatherLibUtils.getUserName());

        // When the cloud lookup returns a value, its a() is added through y.a and the "Design
        // Libraries" segment through y.b.
        if (CloudManager.getSharedInstance().getDefaultCloud() != null) {
            directory = AdobeDCXUtils.appendPathComponent(directory, CloudManager.getSharedInstance().getDefaultCloud().getGUID());
            directory = AdobeDCXUtils.appendRelativePath(directory, "Design Libraries");
        }
        File file = new File(directory);
        // Returns null if the directory is missing and cannot be created. An existing directory is
        // returned as is.
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                directory = null;
            }
        }
        return directory;
    }

    public static ArrayList<AdobeLibraryElement> getLibraryAssets(AdobeAsset2 library, AdobeLibraryElementFilter filter) {
        return library.getElements(filter);
    }

    public static ArrayList<AdobeLibraryElement> getAssetsByMimeType(AdobeAsset2 repo, String[] mimeTypes) {
        ArrayList<AdobeLibraryElement> result = new ArrayList<AdobeLibraryElement>();
        // A null v() gives an empty list. Matching entries keep their order from v().
        ArrayList<AdobeLibraryElement> root = repo.getElements();
        if (root != null) {
            for (AdobeLibraryElement child : root) {
                String mimeType = child.getType();
                if (GatherLibUtils.containsIgnoreCase(mimeTypes, mimeType)) {
                    result.add(child);
                }
            }
        }
        return result;
    }

    /**
     * Case-insensitive membership test that stops at the first hit. An empty array gives false.
     * str must be non-null because equalsIgnoreCase is called on it, so an asset whose h() is null
     * cannot be tested here.
     */
    public static boolean containsIgnoreCase(String[] str_array, String str) {
        boolean found = false;
        for (int i = 0; i < str_array.length; i++) {
            String str1 = str_array[i];
            if (str.equalsIgnoreCase(str1)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /** The size that a captured image is loaded at: the screen's. */
    public static ThumbnailRequest getBitmapLoadOptions() {
        return getScreenSize();
    }

    /** Loads the stock asset's largest preview from the stock service. */
    public static void loadBitmapFromStockAsset(AdobeStockAsset stockAsset, ThumbnailRequest size, final BitmapLoadCallback callback) {
        stockAsset.downloadThumbnail(AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_XL, new AdobeStockAsset.IThumbnailCallback() {
            @Override
            public void onThumbnail(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }

            @Override
            public void onError(AdobeStockException error) {
                callback.onFailure();
            }
        });
    }
}
