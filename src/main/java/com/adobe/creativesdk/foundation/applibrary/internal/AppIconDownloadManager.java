package com.adobe.creativesdk.foundation.applibrary.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the catalogue's app icons into image views: each icon is downloaded once into the app's
 * cache folder and read from there afterwards.
 */
final class AppIconDownloadManager {
    private static AppIconDownloadManager instance;

    private final List<IconTask> tasks = new ArrayList<>();

    private AppIconDownloadManager() {
    }

    static AppIconDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppIconDownloadManager();
        }
        return instance;
    }

    /** Shows the icon of the app in the view, downloading it when the cache doesn't hold it. */
    void loadIcon(String appId, ImageView view) {
        view.setTag(appId);
        File dir = new File(view.getContext().getCacheDir(), "AppLibraryIcons");
        dir.mkdirs();
        IconTask task = new IconTask(appId, view, new File(dir, AppLibraryJSONManager.getIconFileName(appId)));
        tasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Cancels the icon downloads that have not finished. */
    void stopDownloads() {
        for (IconTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private final class IconTask extends AsyncTask<Void, Void, Bitmap> {
        private final String appId;
        private final ImageView view;
        private final File file;

        IconTask(String appId, ImageView view, File file) {
            this.appId = appId;
            this.view = view;
            this.file = file;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                if (!file.exists()) {
                    FileDownloader.download(new URL(AppLibraryJSONManager.getIconUrl(appId)), file, this);
                }
                return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            tasks.remove(this);
            // the view may show another app by now
            if (bitmap != null && appId.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
