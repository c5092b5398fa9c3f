package com.adobe.creativesdk.foundation.stock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.stock.internal.StockService;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Serializable;

/** One asset of the stock service, as a search returns it. */
public class AdobeStockAsset implements Serializable {

    /** Receives a downloaded thumbnail, on the main thread. */
    public interface IThumbnailCallback {
        void onThumbnail(Bitmap bitmap);

        void onError(AdobeStockException error);
    }

    private final String assetId;
    private final String title;
    private final String contentType;
    private final int width;
    private final int height;
    private final boolean licensed;

    public AdobeStockAsset(JSONObject file) {
        assetId = file.optString("id");
        title = file.optString("title");
        contentType = file.optString("content_type");
        width = file.optInt("width");
        height = file.optInt("height");
        licensed = file.optBoolean("is_licensed");
    }

    public String getAssetId() {
        return assetId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLicensed() {
        return licensed;
    }

    /** Fetches the thumbnail of the given size from the service in the background. */
    public void downloadThumbnail(final AdobeStockThumbnailSize size, final IThumbnailCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    byte[] bytes = StockService.get("thumbnails/" + assetId + "?size=" + size.getPixels());
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final Bitmap result = bitmap;
                final String failure = result == null ? String.valueOf(error) : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onThumbnail(result);
                        } else {
                            callback.onError(new AdobeStockException(failure));
                        }
                    }
                });
            }
        }).start();
    }
}
