/*
 * Turns a picked cloud item into a Bitmap and reports it through BitmapCallback. loadAsset
 * dispatches on the selection's type. Plain files and the page-based packages (composition,
 * drawing, sketch, PS Mix) request a PNG rendition whose bytes BitmapTarget decodes, and photos go
 * through PhotoImageDownloader. Library selections pick their first image entry and either load it
 * as a file or, for items that isStockAsset accepts, check the content type with a HEAD request
 * before downloading to a temporary file and decoding it in a background task. A different branch
 * fetches a rendition and decodes its bytes in a background task.
 */
package com.adobe.creativelib.sdkcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;
import com.adobe.creativesdk.foundation.internal.storage.PhotoImageDownloader;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetComposition;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDraw;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackageCompletion;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePagesPSMix;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketch;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.PickedItem;
import com.adobe.creativesdk.foundation.storage.PickedFile;
import com.adobe.creativesdk.foundation.storage.PickedCompositionPage;
import com.adobe.creativesdk.foundation.storage.PickedDrawingPage;
import com.adobe.creativesdk.foundation.storage.PickedLibraryItems;
import com.adobe.creativesdk.foundation.storage.PickedPsMixPage;
import com.adobe.creativesdk.foundation.storage.PickedPhoto;
import com.adobe.creativesdk.foundation.storage.PickedSketchPage;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;
import com.adobe.creativesdk.foundation.storage.q;
import com.adobe.creativesdk.foundation.storage.t;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Centralised tool for loading bitmap thumbnails of AdobeAssetXXXX items
 */
public class ImageLoader {

    private final static AssetRenditionOptions maxSize = new AssetRenditionOptions(1024f, 1024f);

    /**
     * Receives the result of a load: onBitmap with a decoded image, or onFailure with no detail
     * about the cause.
     */
    public interface BitmapCallback {
        void onFailure();
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Always asks for a PNG rendition at the given size; BitmapTarget decodes the returned bytes
     * and treats an undecodable result as failure.
     */
    public static void loadFile(AdobeAssetFile assetFile, AssetRenditionOptions size, BitmapCallback listener) {
        assetFile.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, new BitmapTarget(listener));
    }

    /**
     * No size is passed here, unlike the other loaders.
     */
    public static void loadPhoto(AdobePhotoAsset asset, BitmapCallback listener) {
        PhotoImageDownloader.download(asset, new BitmapTarget(listener));
    }

    /**
     * Downloads bitmap contents of asset
     */
    @SuppressWarnings("unchecked")
    public static void loadAsset(PickedItem asset, AssetRenditionOptions size, BitmapCallback listener) {
        // Any exception thrown while dispatching, such as a failed cast or a page index outside
        // the package's page list, becomes onFailure; exceptions raised later inside asynchronous
        // callbacks are not caught by this block.
        try {
            // Checks run in order and the first matching type wins.
            if (asset instanceof PickedFile) {
                AdobeAssetFile assetFile = (AdobeAssetFile) ((PickedFile) asset).getAsset();
                loadFile(assetFile, size, listener);
            } else if (asset instanceof PickedPhoto) {
                loadPhoto(((PickedPhoto) asset).getPhoto(), listener);
            } else if (asset instanceof PickedLibraryItems) {
                loadComponentAsset((PickedLibraryItems)asset, size, listener);
            } else if (asset instanceof PickedDrawingPage) {
                loadDrawAsset((PickedDrawingPage)asset, size, listener);
            } else if (asset instanceof PickedSketchPage) {
                loadSketchbookAsset((PickedSketchPage)asset, size, listener);
            }  else if (asset instanceof PickedCompositionPage) {
                loadCompAsset((PickedCompositionPage)asset, size, listener);
            } else if (asset instanceof PickedPsMixPage) {
                loadPsMixAsset((PickedPsMixPage)asset, size, listener);
            }
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    /**
     * The page is looked up before the composition loads, so a bad page index throws at once. The
     * PNG rendition is requested only after load completes, and a load error is passed to target
     * as onFailure.
     */
    public static void loadCompAsset(PickedCompositionPage selection, AssetRenditionOptions size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        final int compIndex = selection.getPageIndex();
        AdobeAssetComposition composition = selection.getComposition();
        final AdobeAssetCompPage page = (AdobeAssetCompPage) composition.getPages().get(compIndex);
        composition.load(new AdobeAssetPackageCompletion(){
            @Override
            public void onCompletion() {
                page.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException excp) {
                target.onError(null);
            }
        });
    }

    /**
     * Same sequence as loadCompAsset for a drawing page: look up the page by index, load the
     * package, then request that page's PNG rendition.
     */
    public static void loadDrawAsset(PickedDrawingPage selection, AssetRenditionOptions size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        final int drawIndex = selection.getPageIndex();
        AdobeAssetDraw draw = selection.getDrawing();
        final AdobeAssetDrawPage page = (AdobeAssetDrawPage) draw.getPages().get(drawIndex);
        draw.load(new AdobeAssetPackageCompletion(){
            @Override
            public void onCompletion() {
                page.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException excp) {
                target.onError(null);
            }
        });
    }

    /**
     * Color and color-theme selections have no image to render and fail immediately, as does a
     * selection with no image ids.
     */
    public static void loadComponentAsset(PickedLibraryItems  selection, AssetRenditionOptions size , BitmapCallback listener) {
        BitmapTarget target = new BitmapTarget(listener);
        if (selection.getColors() != null || selection.getColorThemes() != null) {
            target.onError(null);
        } else if (selection.getImageIds() != null) {
            // User selected image.
            HashMap<String, q> cropsMap = selection.getLibrary().getImages();
            ArrayList<String> selectedImages = selection.getImageIds();
            // Only the first selected id is used, so with ids [A, B] only A is loaded.
            q cropImage = cropsMap.get(selectedImages.get(0));
            // Items that isStockAsset accepts take the loadStockImage path after a cast to t; the
            // rest load an AdobeAssetFile through loadFile.
            if (isStockAsset(cropImage)) {
                loadStockImage((t) cropImage, size, listener);
            } else {
                AdobeAssetFile file = null;
                // When c() equals the shape-SVG MIME string the file comes from b(), otherwise
                // from a(); a null file is reported as failure.
                if (cropImage.c().equals("image/vnd.adobe.shape+svg")) {
                    file = cropImage.b();
                } else {
                    file = cropImage.a();
                }
                if (file != null) {
                    loadFile(file, size, listener);
                } else {
                    target.onError(null);
                }
            }
        } else {
            target.onError(null);
        }
    }

    /**
     * Same index-lookup, package-load, then PNG-rendition sequence as the composition and drawing
     * loaders, applied to a PS Mix page.
     */
    public static void loadPsMixAsset(PickedPsMixPage selection, AssetRenditionOptions size , BitmapCallback listener) {
        BitmapTarget bitmapTarget = new BitmapTarget(listener);
        int mixIndex = selection.getPageIndex();
        AdobeAssetPackagePagesPSMix cloudItem = selection.getPsMix();
        final  AdobeAssetPSMixPage mixPage = (AdobeAssetPSMixPage) cloudItem.getPages().get(mixIndex);
        cloudItem.load(new AdobeAssetPackageCompletion() {
            @Override
            public void onCompletion() {
                mixPage.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, bitmapTarget);
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException excp) {
                bitmapTarget.onError(null);
            }
        });
    }

    /**
     * The page is fetched by the selection's index before the sketch loads, so an out-of-range
     * index throws before any asynchronous work starts.
     */
    public static void loadSketchbookAsset(PickedSketchPage selection, AssetRenditionOptions size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        AdobeAssetSketch sketch = selection.getSketch();
        final AdobeAssetSketchbookPage page = (AdobeAssetSketchbookPage) sketch.getPages().get(selection.getPageIndex());
        sketch.load(new AdobeAssetPackageCompletion(){
            @Override
            public void onCompletion() {
                page.getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException excp) {
                target.onError(null);
            }
        });
    }

    /**
     * Turns the Content-Type from a HEAD request on e() into true only for JPEG or PNG; a failed
     * request yields null, which isSupportedImageType rejects.
     */
    public static void checkImageType(t stockAsset, final SuccessCallback<Boolean> callback) {
        fetchContentType(stockAsset.e(), new SuccessCallback<String>() {
            @Override
            public void onSuccess(String contentType) {
                Boolean supported = ImageLoader.isSupportedImageType(contentType);
                callback.onSuccess(supported);
            }
        });
    }

    public static void loadStockImage(t stockAsset, AssetRenditionOptions size , final BitmapCallback callback) {
        // Width and height are truncated to int, so a 1024.9 by 768.5 size becomes a 1024 by 768
        // thumbnail request.
        final ThumbnailRequest req = new ThumbnailRequest((int) size.width, (int) size.height);

        // When d() is true, the content type is checked first and only a supported image is
        // downloaded and decoded from a file; otherwise the PNG rendition of a() is fetched
        // through loadRenditionBitmap.
        if (stockAsset.d()) {
            final String url = stockAsset.e();
            checkImageType(stockAsset, new SuccessCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean supported) {
                    if (supported) {
                        downloadAndLoad(url, req, callback);
                    } else {
                        // Unsupported content type
                        callback.onFailure();
                    }
                }
            });
        } else {
            loadRenditionBitmap(stockAsset, size, callback);
        }
    }

    public static void downloadAndLoad(String url, final ThumbnailRequest req, final BitmapCallback callback) {
        // The random UUID suffix gives each call its own file under the app's files directory, so
        // concurrent downloads do not overwrite each other.
        final String filePath = ServiceLocator.getProvider().getContext().getFilesDir() + "/temp_stock_image_" + UUID.randomUUID();
        new DownloadImageTask(new DownloadImageTask.DownloadCallback() {
            @Override
            public void onPathReady(String downloadedFile) {
                // A null path means the download failed, so there is no file to decode or delete.
                if (downloadedFile == null) {
                    callback.onFailure();
                    return;
                }
                Uri fileUri = Uri.fromFile(new File(downloadedFile));
                new GatherLibUtils.BitmapAspectFromImageUriBackgroundTask(req, fileUri, new BitmapLoadCallback() {
                    @Override
                    public void onFailure() {
                        // The temporary file is deleted on both outcomes before the caller is
                        // notified.
                        new File(downloadedFile).delete();
                        callback.onFailure();
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        new File(downloadedFile).delete();
                        callback.onBitmap(bitmap);
                    }
                }).execute();
            }
        }).execute(url, filePath);
    }

    /**
     * Sends a HEAD request with the same client id and bearer token as DownloadImageTask, so only
     * headers travel. Any exception leaves contentType null, which is still delivered through
     * onSuccess on the main thread.
     */
    protected static void fetchContentType(final String url, final SuccessCallback<String> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String contentType = null;
                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    // The request method must be set before connect. HEAD asks for headers without
                    // a response body.
                    urlConnection.setRequestMethod("HEAD");
                    urlConnection.setRequestProperty("x-api-key", AdobeAuthIdentityManagementService.getSharedInstance().getClientId());
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
                    urlConnection.connect();
                    contentType = urlConnection.getHeaderField("Content-Type");
                } catch(Exception e) {
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return contentType;
            }

            @Override
            protected void onPostExecute(String contentType) {
                callback.onSuccess(contentType);
            }
        }.execute();
    }

    /** Whether the selection is a cloud file, whose failure to load is told as an unsupported media type. */
    public static boolean isCloudFile(PickedItem asset) {
        return asset instanceof PickedFile;
    }

    /**
     * loadComponentAsset relies on this check before casting the entry to t.
     */
    public static boolean isStockAsset(q asset) {
        return (asset instanceof t);
    }

    /**
     * These are exact, case-sensitive matches against three MIME strings, so null, "IMAGE/PNG" or
     * a value with parameters appended is rejected.
     */
    public static boolean isSupportedImageType(String type) {
        return "image/jpeg".equals(type) || "image/jpg".equals(type) || "image/png".equals(type);
    }

    /**
     * Unlike BitmapTarget, which decodes on whichever thread delivers the bytes, this hands the
     * rendition bytes to a background task sized by a ThumbnailRequest built from the truncated
     * width and height. Cancellation and progress are ignored.
     */
    public static void loadRenditionBitmap(t stockAsset, final AssetRenditionOptions size , final BitmapCallback callback) {
        stockAsset.a().getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, new AssetCallback<byte[],AdobeAssetException>() {
            @Override
            public void onCancellation() {

            }

            @Override
            public void onProgress(double percent) {

            }

            @Override
            public void onError(AdobeAssetException excp) {
                callback.onFailure();
            }

            @Override
            public void onCompletion(byte[] rawData) {
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest((int)size.width,(int) size.height);
                new GatherLibUtils.BitmapFromByteDataBackgroundTask(thumbnailRequest, rawData, new BitmapLoadCallback() {
                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        callback.onBitmap(bitmap);
                    }
                }).execute();
            }
        });
    }

    /**
     * Adapts the SDK's byte-array AssetCallback to BitmapCallback. ET stays generic so one adapter
     * fits callers with different error types. onError ignores the error value, which is why the
     * package loaders pass null.
     */
    private static class BitmapTarget<ET> implements AssetCallback<byte[], ET> {
        private final BitmapCallback listener;

        BitmapTarget(BitmapCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(byte[] rawData) {
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(rawData));
            // decodeStream returns null for bytes it cannot decode, and that is reported as
            // failure rather than passing a null bitmap on.
            if (bitmap == null) {
                listener.onFailure();
            } else {
                listener.onBitmap(bitmap);
            }
        }

        @Override
        public void onError(ET error) {
            listener.onFailure();
        }

        /**
         * Cancellation and progress are ignored, so a cancelled request reaches neither listener
         * method.
         */
        @Override
        public void onCancellation() {
        }

        @Override
        public void onProgress(double percent) {
        }
    }
}
