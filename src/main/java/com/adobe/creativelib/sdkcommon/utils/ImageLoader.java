package com.adobe.creativelib.sdkcommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.BitmapLoadCallback;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;
import com.adobe.creativesdk.foundation.internal.storage.h;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.al;
import com.adobe.creativesdk.foundation.storage.am;
import com.adobe.creativesdk.foundation.storage.an;
import com.adobe.creativesdk.foundation.storage.ao;
import com.adobe.creativesdk.foundation.storage.ap;
import com.adobe.creativesdk.foundation.storage.aq;
import com.adobe.creativesdk.foundation.storage.ar;
import com.adobe.creativesdk.foundation.storage.as;
import com.adobe.creativesdk.foundation.storage.av;
import com.adobe.creativesdk.foundation.storage.ay;
import com.adobe.creativesdk.foundation.storage.b;
import com.adobe.creativesdk.foundation.storage.d;
import com.adobe.creativesdk.foundation.storage.g;
import com.adobe.creativesdk.foundation.storage.q;
import com.adobe.creativesdk.foundation.storage.t;
import com.adobe.creativesdk.foundation.storage.w;
import com.adobe.creativesdk.foundation.storage.z;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Centralised tool for loading bitmap thumbnails of AdobeAssetXXXX items
 */
public class ImageLoader {

    private final static g maxSize = new g(1024f, 1024f);

    public interface BitmapCallback {
        void onFailure();
        void onBitmap(Bitmap bitmap);
    }

    public static void loadFile(AdobeAssetFile assetFile, g size, BitmapCallback listener) {
        assetFile.a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, new BitmapTarget(listener));
    }

    public static void loadPhoto(AdobePhotoAsset asset, BitmapCallback listener) {
        h.a(asset, new BitmapTarget(listener));
    }

    /**
     * Downloads bitmap contents of asset
     */
    @SuppressWarnings("unchecked")
    public static void loadAsset(al asset, g size, BitmapCallback listener) {
        try {
            if (asset instanceof am) {
                AdobeAssetFile assetFile = (AdobeAssetFile) ((am) asset).a();
                loadFile(assetFile, size, listener);
            } else if (asset instanceof ar) {
                loadPhoto(((ar) asset).a(), listener);
            } else if (asset instanceof ap) {
                loadComponentAsset((ap)asset, size, listener);
            } else if (asset instanceof ao) {
                loadDrawAsset((ao)asset, size, listener);
            } else if (asset instanceof as) {
                loadSketchbookAsset((as)asset, size, listener);
            }  else if (asset instanceof an) {
                loadCompAsset((an)asset, size, listener);
            } else if (asset instanceof aq) {
                loadPsMixAsset((aq)asset, size, listener);
            }
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    public static void loadCompAsset(an selection, g size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        final int compIndex = selection.a();
        b composition = selection.b();
        final AdobeAssetCompPage page = (AdobeAssetCompPage) composition.a().get(compIndex);
        composition.a(new ay(){
            @Override
            public void a() {
                page.a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new com.adobe.creativesdk.foundation.c<AdobeCSDKException>() {
            @Override
            public void a_(AdobeCSDKException excp) {
                target.a_(null);
            }
        });
    }

    public static void loadDrawAsset(ao selection, g size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        final int drawIndex = selection.a();
        d draw = selection.b();
        final AdobeAssetDrawPage page = (AdobeAssetDrawPage) draw.a().get(drawIndex);
        draw.a(new ay(){
            @Override
            public void a() {
                page.a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new com.adobe.creativesdk.foundation.c<AdobeCSDKException>() {
            @Override
            public void a_(AdobeCSDKException excp) {
                target.a_(null);
            }
        });
    }

    public static void loadComponentAsset(ap  selection, g size , BitmapCallback listener) {
        BitmapTarget target = new BitmapTarget(listener);
        if (selection.b() != null || selection.c() != null) {
            target.a_(null);
        } else if (selection.d() != null) {
            // User selected image.
            HashMap<String, q> cropsMap = selection.a().a();
            ArrayList<String> selectedImages = selection.d();
            q cropImage = cropsMap.get(selectedImages.get(0));
            if (isStockAsset(cropImage)) {
                loadStockImage((t) cropImage, size, listener);
            } else {
                AdobeAssetFile file = null;
                if (cropImage.c().equals("image/vnd.adobe.shape+svg")) {
                    file = cropImage.b();
                } else {
                    file = cropImage.a();
                }
                if (file != null) {
                    loadFile(file, size, listener);
                } else {
                    target.a_(null);
                }
            }
        } else {
            target.a_(null);
        }
    }

    public static void loadPsMixAsset(aq selection, g size , BitmapCallback listener) {
        BitmapTarget bitmapTarget = new BitmapTarget(listener);
        int mixIndex = selection.a();
        w cloudItem = selection.b();
        final  AdobeAssetPSMixPage mixPage = (AdobeAssetPSMixPage) cloudItem.a().get(mixIndex);
        cloudItem.a(new ay() {
            @Override
            public void a() {
                mixPage.a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, bitmapTarget);
            }
        }, new com.adobe.creativesdk.foundation.c<AdobeCSDKException>() {
            @Override
            public void a_(AdobeCSDKException excp) {
                bitmapTarget.a_(null);
            }
        });
    }

    public static void loadSketchbookAsset(as selection, g size , BitmapCallback listener) {
        final BitmapTarget target = new BitmapTarget(listener);
        z sketch = selection.b();
        final AdobeAssetSketchbookPage page = (AdobeAssetSketchbookPage) sketch.a().get(selection.a());
        sketch.a(new ay(){
            @Override
            public void a() {
                page.a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, target);
            }
        }, new com.adobe.creativesdk.foundation.c<AdobeCSDKException>() {
            @Override
            public void a_(AdobeCSDKException excp) {
                target.a_(null);
            }
        });
    }

    public static void checkImageType(t stockAsset, final com.adobe.creativesdk.foundation.b<Boolean> callback) {
        fetchContentType(stockAsset.e(), new com.adobe.creativesdk.foundation.b<String>() {
            @Override
            public void a(String contentType) {
                Boolean supported = ImageLoader.isSupportedImageType(contentType);
                callback.a(supported);
            }
        });
    }

    public static void loadStockImage(t stockAsset, g size , final BitmapCallback callback) {
        final ThumbnailRequest req = new ThumbnailRequest((int) size.a, (int) size.b);

        if (stockAsset.d()) {
            final String url = stockAsset.e();
            checkImageType(stockAsset, new com.adobe.creativesdk.foundation.b<Boolean>() {
                @Override
                public void a(Boolean supported) {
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
        final String filePath = ServiceLocator.getProvider().getApplicationContext().getFilesDir() + "/temp_stock_image";
        new DownloadImageTask(new DownloadImageTask.DownloadCallback() {
            @Override
            public void onPathReady(String downloadedFile) {
                if (downloadedFile == null) {
                    callback.onFailure();
                    return;
                }
                Uri fileUri = Uri.fromFile(new File(downloadedFile));
                new GatherLibUtils.BitmapAspectFromImageUriBackgroundTask(req, fileUri, new BitmapLoadCallback() {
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
        }).execute(url, filePath);
    }

    protected static void fetchContentType(final String url, final com.adobe.creativesdk.foundation.b<String> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String contentType = null;
                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    urlConnection.setRequestMethod("HEAD");
                    urlConnection.setRequestProperty("x-api-key", ServiceLocator.getProvider().getResources2());
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken());
                    urlConnection.connect();
                    contentType = urlConnection.getHeaderField("Content-Type");
                } catch(Exception e) {}
                return contentType;
            }

            @Override
            protected void onPostExecute(String contentType) {
                callback.a(contentType);
            }
        }.execute();
    }

    public static boolean isStockAsset(q asset) {
        return (asset instanceof t);
    }

    public static boolean isSupportedImageType(String type) {
        return "image/jpeg".equals(type) || "image/jpg".equals(type) || "image/png".equals(type);
    }

    public static void loadRenditionBitmap(t stockAsset, final g size , final BitmapCallback callback) {
        stockAsset.a().a(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, size, new av<byte[],AdobeAssetException>() {
            @Override
            public void a() {

            }

            @Override
            public void a(double percent) {

            }

            @Override
            public void a_(AdobeAssetException excp) {
                callback.onFailure();
            }

            @Override
            public void a(byte[] rawData) {
                ThumbnailRequest thumbnailRequest = new ThumbnailRequest((int)size.a,(int) size.b);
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

    private static class BitmapTarget<ET> implements av<byte[], ET> {
        private final BitmapCallback listener;

        BitmapTarget(BitmapCallback listener) {
            this.listener = listener;
        }

        @Override
        public void a(byte[] rawData) {
            listener.onBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(rawData)));
        }

        @Override
        public void a_(ET error) {
            listener.onFailure();
        }

        @Override
        public void a() {
        }

        @Override
        public void a(double percent) {
        }
    }
}
