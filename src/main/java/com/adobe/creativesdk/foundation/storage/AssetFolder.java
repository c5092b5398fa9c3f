package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.auth.AdobeAuthErrorCode;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.controllers.upload.EndPoint;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Date;

/** A folder in the cloud; its href ends with a slash. */
public class AssetFolder extends AdobeAsset implements EndPoint<AssetFolder> {

    /** The characters that a folder name may not hold. */
    static final String INVALID_CHARACTERS = "/\\:*?\"<>|";

    protected boolean container = true;
    protected boolean isProtected;
    protected boolean restricted;

    protected AssetFolder() {
    }

    /** The folder at the href, known by its path only. */
    public AssetFolder(URI href) {
        String path = href.getRawPath();
        this.href = path.endsWith("/") ? href : URI.create(path + "/");
        String trimmed = this.href.getRawPath().substring(0, this.href.getRawPath().length() - 1);
        this.parentHref = trimmed.isEmpty() ? null : URI.create(trimmed.substring(0, trimmed.lastIndexOf('/') + 1));
        this.name = trimmed.isEmpty() ? "" : URI.create(trimmed).getPath().substring(URI.create(trimmed).getPath().lastIndexOf('/') + 1);
    }

    /** A folder of a listing: {id, name, path, created, modified, etag}. */
    public AssetFolder(JSONObject entry, URI parentHref) {
        this(URI.create(StorageService.encodePath(entry.optString("path")) + "/"));
        this.GUID = entry.optString("id", null);
        this.name = entry.optString("name", name);
        this.etag = entry.optString("etag", null);
        this.parentHref = parentHref != null ? parentHref : this.parentHref;
        this.creationDate = new Date(entry.optLong("created"));
        this.modificationDate = new Date(entry.optLong("modified"));
    }

    /** Uploads into the folder are known by its href. */
    @Override
    public String getEndPointId() {
        return href.toString();
    }

    public boolean isContainer() {
        return container;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Creates the folder {@code name} in {@code parent} (the root when null). A name with a
     * character that folders may not hold fails with AdobeAssetErrorFileReadFailure, a name that
     * is taken with HTTP status 409, and a signed-out user with an AdobeAuthException. The
     * callbacks run on the main thread.
     */
    public static void create(String name, AssetFolder parent, final SuccessCallback<AssetFolder> success,
                              final ErrorCallback<AdobeCSDKException> error) {
        for (char c : name.toCharArray()) {
            if (INVALID_CHARACTERS.indexOf(c) >= 0) {
                error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure));
                return;
            }
        }
        if (!AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            error.onError(new AdobeAuthException(AdobeAuthErrorCode.ADOBE_AUTH_ERROR_CODE_USERNAME_AND_PASSWORD_REQUIRED));
            return;
        }
        AssetFolder base = parent != null ? parent : new AssetFolder(URI.create("/"));
        StorageService storage = base.getStorage();
        if (storage == null) {
            error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        final URI parentHref = base.getHref();
        String path = parentHref.getRawPath() + StorageService.encodePath(name) + "/";
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT, "/files" + path, null, null, null,
                new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            success.onSuccess(new AssetFolder(new JSONObject(response.getDataString()), parentHref));
                        } catch (JSONException e) {
                            error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, e));
                        }
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        error.onError(AdobeAssetFile.toAssetException(exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }
}
