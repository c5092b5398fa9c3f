/*
 * Drives a capture round trip with another app. createCaptureIntent writes a request archive,
 * shares it through a FileProvider URI and wraps it in an explicit intent. handleResult turns the
 * returned intent into a local PNG path. A result either names a library element, whose PNG
 * rendition is looked up, or points at a response zip, whose primary output image is unpacked on a
 * new thread. Callbacks on those paths are posted through one static handler.
 */
package com.adobe.creativeapps.gatherlibrarybrowser.startup;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherAssetRenditionUtils;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds capture request intents and extracts the results they return.
 */
public final class LibraryBrowserHelper {

    static final String TAG = LibraryBrowserHelper.class.getSimpleName();
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class and throws
     * if that thread has none. The class must therefore first be touched on a looper thread, such
     * as the main one.
     */
    static final Handler mainHandler = new Handler();


    private static String getMimeType(){
        return "application/vnd.adobe.360-message+dcx";
    }
    private LibraryBrowserHelper(){}

    /**
     * Each call rebuilds the same archive file and stamps the bundle with a fresh action id,
     * separate from the ids inside the manifest. Because the component is explicit, the intent can
     * only be started when that package is installed.
     */
    public static Intent createCaptureIntent(@NonNull Context context, String userName) throws IOException, JSONException {
        Uri archive360 = buildMessageArchive(context, userName);
        Intent intent = new Intent("com.adobe.360action.CAPTURE");
        intent.setComponent(new ComponentName("com.adobe.creativeapps.gather","com.adobe.creativeapps.gatherapp.activity.AdobeGatherShapeCapture360Activity"));

        Bundle bundle = new Bundle();
        bundle.putString("action_id", UUID.randomUUID().toString());
        bundle.putParcelable("request_message_snapshot_uri", archive360);
        bundle.putBoolean("own_request_message", true);
        bundle.putString("action_sub_type", "");

        // All request fields travel in this single nested bundle rather than as top-level extras.
        intent.putExtra("360#action", bundle);

        return intent;
    }

    public static void handleResult(@NonNull Context context, @NonNull Intent intent,
                                    @NonNull SuccessCallback<String> onSuccess,
                                    @NonNull ErrorCallback<Exception> onError){
        // elementId is checked first, so an intent that carries both extras takes the library
        // path. An intent with neither fails at once on the caller's thread.
        if(intent.hasExtra("elementId")){
            String elementId = intent.getStringExtra("elementId");

            fetchElementRendition(elementId, onSuccess, onError);
        }else if(intent.hasExtra("responseUri")){
            Uri responseUri = intent.getParcelableExtra("responseUri");
            startZipExtraction(context, responseUri, onSuccess, onError);
        } else {
            onError.onError(new IllegalArgumentException("Invalid Intent"));
        }
    }

    private static void startZipExtraction(Context context, Uri responseUri,
                                           @NonNull final SuccessCallback<String> onSuccess,
                                           @NonNull final ErrorCallback<Exception> onError) {
        ContentResolver contentResolver = context.getContentResolver();
        File dstDir = new File(context.getCacheDir(), "360files");
        dstDir.mkdirs();
        Thread extractionThread = new Thread(() -> {
            try {
                Log.d(TAG, "uri: " + responseUri);
                // The image goes to a uniquely named file that createTempFile makes in the default
                // temporary directory.
                File newFile = File.createTempFile(UUID.randomUUID().toString(), ".png");
                // openInputStream runs on the worker thread, so its SecurityException or
                // IOException reaches onError through the outer catch.
                InputStream is = contentResolver.openInputStream(responseUri);
                ZipInputStream zis = new ZipInputStream(is);
                try {
                    ZipEntry zipEntry;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        Log.d(TAG, "entry: " + zipEntry.getName());
                        // Only this entry is unpacked. Other entries are skipped, and the first
                        // match ends the scan.
                        if("outputs/primaryOutput1.png".equals(zipEntry.getName())){
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int len;
                            byte[] buf = new byte[1024];
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // the whole archive, so this copies only the matched image. The image
                            // is held fully in memory before it is written out.
                            while ((len = zis.read(buf)) != -1) {
                                byteArrayOutputStream.write(buf, 0, len);
                            }
                            byte[] bytearray = byteArrayOutputStream.toByteArray();
                            byteArrayOutputStream.close();
                            FileOutputStream fos = new FileOutputStream(newFile);
                            try {
                                IOUtils.copy(new ByteArrayInputStream(bytearray), fos);
                            } finally {
                                fos.close();
                            }
                            mainHandler.post(() -> onSuccess.onSuccess(newFile.getAbsolutePath()));
                            // The finally block still closes the zip stream before the thread
                            // ends.
                            return;
                        }
                    }
                } catch (IOException e) {
                    mainHandler.post(() -> onError.onError(e));
                    return;
                } finally {
                    zis.close();
                }

                // the archive has no primary output image
                mainHandler.post(() -> onError.onError(new IllegalArgumentException("Element not found")));
            } catch (SecurityException | IOException e) {
                e.printStackTrace();
                mainHandler.post(() -> onError.onError(e));
            }
        });
        extractionThread.start();
    }

    /**
     * Both rendition callbacks are posted to the handler, but a missing element is reported
     * straight away on the calling thread, before this method returns.
     */
    private static void fetchElementRendition(String elementId, @NonNull SuccessCallback<String> onSuccess,
                                              @NonNull ErrorCallback<Exception> onError) {
        AdobeAsset2 library = ServiceLocator.getLibrary();
        AdobeLibraryElement element = library.getElementWithId(elementId);
        Log.d(TAG, "element: " + element);
        if(element != null){
            GatherAssetRenditionUtils.findPngRendition(library, element, path -> {
                mainHandler.post(() -> {
                    Log.d(TAG, "file path: " + path);
                    onSuccess.onSuccess(path);
                });
            }, adobeError -> {
                mainHandler.post(() -> onError.onError(adobeError));
            });
        }else{
            onError.onError(new IllegalArgumentException("element not found"));
        }
    }

    /**
     * Always writes files/360files/newfile.zip. mkdirs creates the directory if needed,
     * createNewFile does nothing when the file exists, and FileOutputStream truncates it, so each
     * call replaces the previous request.
     */
    private static Uri buildMessageArchive(@NonNull Context context, String userName) throws IOException, JSONException {
        File dstDir = new File(context.getFilesDir(), "360files");
        dstDir.mkdirs();
        File newFile = new File(dstDir, "newfile.zip");
        newFile.createNewFile();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(newFile));
        try {
            // Entries are written in the order manifest, mimetype, then operation.json, which the
            // manifest lists as its primary component. getBytes uses the platform default charset.
            zos.putNextEntry(new ZipEntry("manifest"));
            zos.write(buildManifest(context, userName).getBytes());
            zos.closeEntry();

            zos.putNextEntry(new ZipEntry("mimetype"));
            zos.write(getMimeType().getBytes());
            zos.closeEntry();

            zos.putNextEntry(new ZipEntry("operation.json"));
            zos.write(getOperationJson().getBytes());
            zos.closeEntry();
        } finally {
            zos.close();
        }

        // The authority must match a FileProvider declared by the app whose paths cover this file,
        // or getUriForFile throws IllegalArgumentException.
        Uri finalUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".CaptureFileProvider",
                newFile);

        Log.d(TAG, "finalUri: " + finalUri);

        // Read and write access to the URI goes to the same package named in the intent's
        // component.
        context.grantUriPermission("com.adobe.creativeapps.gather", finalUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return finalUri;
    }

    private static String getOperationJson() {
        return "{}";
    }

    /**
     * Each key is accumulated only once, so accumulate behaves like put here. That is why
     * components holds a single object rather than an array.
     */
    private static String buildManifest(@NonNull Context context, String userName) throws JSONException {
        // build JSon data:
        JSONObject base = new JSONObject();
        base.accumulate("manifest-format-version", 5);
        base.accumulate("name", "360 Message");
        base.accumulate("type", "application/vnd.adobe.360-message+dcx");
        // The manifest id, component id and action id are three independent random UUIDs.
        base.accumulate("id", UUID.randomUUID().toString());
        base.accumulate("state", "modified");

        JSONObject primaryComponent = new JSONObject();
        primaryComponent.accumulate("id", UUID.randomUUID().toString());
        primaryComponent.accumulate("path", "operation.json");
        primaryComponent.accumulate("name", "Operation Document");
        primaryComponent.accumulate("type", "application/vnd.adobe.image-operation+json");
        primaryComponent.accumulate("rel", "primary");

        base.accumulate("components", primaryComponent);

        JSONObject message = new JSONObject();
        message.accumulate("message-version", 0);
        message.accumulate("action-id", UUID.randomUUID().toString());
        message.accumulate("action-type", "capture");

        JSONObject requestContext = new JSONObject();
        requestContext.accumulate("application-name", "Aviary");
        requestContext.accumulate("user", userName);
        message.accumulate("request-context", requestContext);
        JSONObject specificData = new JSONObject();
        // The literal has its top bit set, so as an int it is stored as -16537100.
        specificData.accumulate("AppColor", 0xFF03A9F4);
        specificData.accumulate("AppName", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        message.accumulate("app-specific-data", specificData);

        JSONObject transportData = new JSONObject();
        transportData.accumulate("calling-app", context.getPackageName());
        message.accumulate("transport-reserved-data", transportData);

        base.accumulate("360#message", message);

        // Indents nested objects by three spaces.
        String str = base.toString(3);
        return str;
    }

}
