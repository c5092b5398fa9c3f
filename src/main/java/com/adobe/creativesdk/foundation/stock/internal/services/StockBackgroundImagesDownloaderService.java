/*
 * Started service that syncs background images. On a worker thread it asks the stock service for
 * the list of background ids, downloads each one that has no "<id>.png" in the background
 * directory yet, and then stops itself for this start id.
 */
package com.adobe.creativesdk.foundation.stock.internal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.adobe.creativesdk.foundation.stock.internal.StockBackgroundImages;
import com.adobe.creativesdk.foundation.stock.internal.StockService;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Fetches the stock service's background images that are not in the app's files yet. */
public class StockBackgroundImagesDownloaderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final File directory = StockBackgroundImages.getDirectory(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The "backgrounds" response is read as UTF-8 text and parsed as a JSON array
                    // of id strings.
                    JSONArray ids = new JSONArray(new String(StockService.get("backgrounds"), StandardCharsets.UTF_8));
                    for (int i = 0; i < ids.length(); i++) {
                        File file = new File(directory, ids.getString(i) + ".png");
                        // Existing files are skipped, so a later start fetches only ids that are
                        // new.
                        if (!file.exists()) {
                            byte[] image = StockService.get("backgrounds/" + ids.getString(i));
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                out.write(image);
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    // offline: the home screen keeps its default background
                }
                // Reached after success or after a caught error. An error ends the loop early, and
                // files already written stay in place. stopSelf with this startId leaves the
                // service running if a newer start has come in meanwhile.
                stopSelf(startId);
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
