/*
 * Holds the fields of one stock search hit, read once from its JSON object, and derives preview
 * and thumbnail sizes by scaling the asset's dimensions so its longer side matches a thumbnail
 * size. Each request for the licensed URL or a thumbnail goes through StockService on a new
 * background thread. The outcome is posted to the main looper, so the callbacks and the
 * licensedUrl field are only touched on the main thread.
 */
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

    /** Receives the URL of the licensed image, on the main thread. */
    public interface ILicensedUrlCallback {
        void onLicensedUrl(String url);

        void onError(AdobeStockException error);
    }

    private final String assetId;
    private final String title;
    private final String contentType;
    private final int width;
    private final int height;
    private final boolean licensed;
    private String licensedUrl;

    /**
     * Missing keys fall back to the org.json defaults: empty strings, 0 for width and height, and
     * false for is_licensed.
     */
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

    public String getDisplayName() {
        return title;
    }

    /** The service's thumbnail of the XL size. */
    public String getPreviewUrl() {
        // The base URL comes from the same system property that StockService.get uses, so this is
        // the address downloadThumbnail fetches for the XL size.
        return System.getProperty(StockService.URL_PROPERTY) + "thumbnails/" + assetId + "?size="
                + AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_XL.getPixels();
    }

    public int getPreviewWidth() {
        return scaled(width, AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_XL);
    }

    public int getPreviewHeight() {
        return scaled(height, AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_XL);
    }

    /** The size of the thumbnail that the results show (LARGE). */
    public int getThumbnailWidth() {
        return scaled(width, AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_LARGE);
    }

    public int getThumbnailHeight() {
        return scaled(height, AdobeStockThumbnailSize.ADOBE_STOCK_THUMBNAIL_SIZE_LARGE);
    }

    /**
     * Scales one side so that the longer of width and height becomes the size's pixel count, using
     * integer division. For a 4000×3000 asset at LARGE (240), width gives 4000*240/4000 = 240 and
     * height gives 3000*240/4000 = 180. The inner max avoids division by zero for an asset without
     * dimensions, and the outer max keeps each side at least 1 pixel.
     */
    private int scaled(int side, AdobeStockThumbnailSize size) {
        return Math.max(1, side * size.getPixels() / Math.max(1, Math.max(width, height)));
    }

    /** Null until requestLicensedUrl has got it. */
    public String getLicensedUrl() {
        return licensedUrl;
    }

    public int getLicensedWidth() {
        return width;
    }

    public int getLicensedHeight() {
        return height;
    }

    /** Asks the service for the URL of the licensed image in the background. */
    public void requestLicensedUrl(final ILicensedUrlCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = null;
            String error = null;
            try {
                // The body is read as UTF-8 JSON and must hold a "url" string. A non-2xx answer,
                // unreadable JSON or a missing key all land in the catch with its message.
                url = new JSONObject(new String(StockService.get("licenses/" + assetId), "UTF-8")).getString("url");
            } catch (IOException | org.json.JSONException e) {
                error = e.getMessage();
            }
            final String result = url;
            final String failure = error;
            // The field is written on the main thread just before the callback, so getLicensedUrl
            // already returns the URL from inside onLicensedUrl.
            main.post(() -> {
                if (result != null) {
                    licensedUrl = result;
                    callback.onLicensedUrl(result);
                } else {
                    callback.onError(new AdobeStockException(failure));
                }
            });
        }).start();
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
                // BitmapFactory returns null without throwing for bytes it cannot decode. In that
                // case error is still null and the message becomes the text "null".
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
