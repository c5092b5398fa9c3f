/*
 * Singleton library delegate that saves stock assets as image elements in design libraries and
 * drives library syncing. startSync starts the shared library manager in a folder for each user
 * and cloud, then registers this object to receive its callbacks. Sync progress goes out as
 * started/finished notifications, with failures marked in userInfo. addAsset matches an existing
 * element by stock id, then adds or updates it through addRendition. For a licensed asset with no
 * URL yet, it waits for that URL through AssetReadyCallback. Logging out or changing the default
 * cloud calls resetLibrary, because the library folder depends on the user and the cloud.
 */
package com.adobe.creativesdk.foundation.stock.internal.library;

import android.os.Handler;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.AdobeDCXUtils;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryElementUtils;
import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotificationID;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryElementMetadata;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.stock.AdobeStockAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDelegate;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDownloadPolicyType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryErrorCode;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.LibraryStore;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AdobeStockDesignLibrary extends AdobeLibraryDelegate implements Observer {



    /**
     * IDs posted to the default notification center. A failed sync is also reported as
     * SyncFinished, with a "LIBRARY_SYNC_FAILED" entry in userInfo.
     */
    public enum AdobeStockDesignNotificationID implements AdobeNotificationID
            {
                AdobeStockDesignLibrarySyncStartedNotification,
                AdobeStockDesignLibrarySyncFinishedNotification,
            };

    /**
     * Created lazily by the synchronized getInstance. The constructor registers observers, so it
     * runs only once.
     */
    private static AdobeStockDesignLibrary instance = null;


    /**
     * True when startSync had to start the library manager itself. resetLibrary then calls sync
     * once more before deregistering.
     */
    private boolean syncRequested = false;
    private boolean syncFinished = false;

    /**
     * Set by startSync and read by isSyncing. Only resetLibrary, onSyncUnavailable and onSyncError
     * clear it.
     */
    private boolean syncInProgress = false;


    /**
     * Both observed notifications reset the library. Data is cast to AdobeNotification, which
     * assumes only this notification center calls this method.
     */
    @Override
    public void update(Observable obj, Object data) {
      if(((AdobeNotification)data).getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification)
          resetLibrary();

        if(((AdobeNotification)data).getId() == AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification)
            resetLibrary();
    }

    /**
     * Handler() binds to the looper of the constructing thread, so getInstance must first be
     * called on a thread that has one, such as the main thread.
     */
    private AdobeStockDesignLibrary(){
        this.handler = new Handler();
        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
    }

    public static synchronized AdobeStockDesignLibrary getInstance() {

        if (instance == null)
        {
            instance = new AdobeStockDesignLibrary();
        }
        return instance;
    }

    /**
     * Linear scan that returns the first element whose stored stock id equals the asset id. It
     * returns null when there is no match or either argument is null.
     */
    public AdobeLibraryElement findElementForAsset(AdobeStockAsset asset, AdobeLibraryComposite library) {
        if (asset == null || library == null)
            return null;
        for (AdobeLibraryElement element : library.getElements()) {
            String assetId = AdobeLibraryElementUtils.getStockId(element, (AdobeAsset2) library);
            if (assetId != null && assetId.equals(asset.getAssetId()))
                return element;
        }
        return null;
    }

    /**
     * Chooses among three paths. With no element it adds a new image element named after the
     * asset. With an element and a master it updates that element. With an element but no master
     * it returns null and changes nothing. Representations are registered only after a licensed
     * add or update succeeds.
     */
    final AdobeLibraryElement addRendition(AdobeLibraryElement element, AdobeStockAsset asset, LibraryRepresentation original, LibraryRepresentation rendition, LibraryRepresentation master, LibraryElementMetadata metadata, AdobeLibraryComposite library) {
        AdobeLibraryElement resultValue = null;
        if (element == null) {
            resultValue = AdobeLibraryElementUtils.addImageElement("application/vnd.adobe.element.image+dcx", asset.getDisplayName(), (AdobeAsset2) library, master, original, rendition, metadata);
        } else if (master != null) {
            resultValue = AdobeLibraryElementUtils.updateImageElement(element, (AdobeAsset2) library, master, original, rendition, metadata);
        }

        if (master != null && resultValue != null) {
            AdobeLibraryElementUtils.registerRepresentations(master, original, rendition, metadata);
        }
        return resultValue;
    }


    /**
     * Triggers a library manager sync before returning. The library returned is the one that
     * existed before that sync.
     */
    public AdobeLibraryComposite getLibraryById(String libraryId) {
        LibraryStore libraryManager = LibraryStore.getSharedInstance();
        AdobeLibraryComposite library = libraryManager.getLibraryWithId(libraryId);
        LibraryStore.getSharedInstance().sync();
        return library;
    }

    public void addAsset(AdobeStockAsset asset,
                         String renditionImagePath,
                         AdobeLibraryComposite library,
                         SuccessCallback<AdobeLibraryElement> adobeAssetUploadCompletion,
                         ErrorCallback<AdobeLibraryException> errorCallback) {
        // Only this check tests errorCallback for null. The calls further down use both callbacks
        // without checking.
        if (asset == null || library == null || renditionImagePath == null) {
            AdobeLogger.log(Level.ERROR, "AdobeStockDesignLibrar-removeAsset",
                    "Neither asset, library or renditionImage may be nil");
            if (errorCallback != null)
                errorCallback.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorBadParameter));
            return;
        }

        // Preview representation built from the asset's preview URL and size. If the URL does not
        // parse, href stays unset and only a stack trace is printed.
        LibraryRepresentation originalElementHref = new LibraryRepresentation();
        originalElementHref.type = asset.getContentType();
        try {
            originalElementHref.href = new URI(asset.getPreviewUrl());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        originalElementHref.width = asset.getPreviewWidth();
        originalElementHref.height = asset.getPreviewHeight();

        // The rendition is the local JPEG file at renditionImagePath, given as a file URI and
        // sized to the thumbnail.
        LibraryRepresentation renditionElementHref = new LibraryRepresentation();
        renditionElementHref.type = "image/jpeg";
        renditionElementHref.href = new File(renditionImagePath).toURI();
        renditionElementHref.width = asset.getThumbnailWidth();
        renditionElementHref.height = asset.getThumbnailHeight();

        LibraryElementMetadata metaData = new LibraryElementMetadata();
        // The stock id saved here is what findElementForAsset later compares, so it lets a second
        // add of the same asset update rather than duplicate.
        metaData.stockId = asset.getAssetId();
        metaData.title = asset.getTitle();

        // Looked up before licensing, so all three branches below add the asset or update this
        // same element.
        AdobeLibraryElement element = findElementForAsset(asset, library);

        if (asset.isLicensed()) {
            if (asset.getLicensedUrl() != null) {
                LibraryRepresentation masterElementHref = new LibraryRepresentation();
                masterElementHref.type = asset.getContentType();
                try {
                    masterElementHref.href = new URI(asset.getLicensedUrl());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                masterElementHref.width = asset.getLicensedWidth();
                masterElementHref.height = asset.getLicensedHeight();
                AdobeLibraryElement addedElement = addRendition(element, asset, originalElementHref, renditionElementHref, masterElementHref, metaData, library);
                if (addedElement != null)
                    adobeAssetUploadCompletion.onSuccess(addedElement);
                else
                    errorCallback.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement));

            } else {
                // With no licensed URL yet, the add is deferred. AssetReadyCallback receives
                // everything already built and completes the add once the URL arrives.
                asset.requestLicensedUrl(new AssetReadyCallback(this, element, asset, originalElementHref, renditionElementHref, metaData, library, adobeAssetUploadCompletion, errorCallback));
            }
        } else {
            // Unlicensed assets carry no master. Example: if the asset is already in the library,
            // element is non-null and master is null, so addRendition returns null and the
            // FailedToAddElement error is reported.
            AdobeLibraryElement addedElement = addRendition(element, asset, originalElementHref, renditionElementHref, null, metaData, library);
            if (addedElement != null)
                adobeAssetUploadCompletion.onSuccess(addedElement);
            else
                errorCallback.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorLibraryFailedToAddElement));
        }
    }



    private String getUserId() {
        // Uses the part of the ID before the first '@' as the folder name. For example, "u123@x"
        // gives "u123".
        return AdobeAuthManager.sharedAuthManager().getUserProfile().getAdobeID().split("@")[0];
    }


    private String getLibraryPath() {
        // The folder is filesDir/<userId>. When a default cloud exists it becomes
        // filesDir/<userId>/<cloud GUID>/Stock/Design Libraries, so each user and cloud get
        // separate storage.
        String libraryPath = AdobeDCXUtils.appendPathComponent(AdobeApplicationContextHolder.getSharedHolder().getApplicationContext().getFilesDir().getPath(), getUserId());
        if (CloudManager.getSharedInstance().getDefaultCloud() != null)
            libraryPath = AdobeDCXUtils.appendRelativePath(AdobeDCXUtils.appendPathComponent(libraryPath, CloudManager.getSharedInstance().getDefaultCloud().getGUID()), "Stock/Design Libraries");
        File dir = new File(libraryPath);
        // Creates missing parent folders. It returns null only when the folder is absent and
        // cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            AdobeLogger.log(Level.DEBUG,
                    AdobeStockDesignLibrary.class.getSimpleName(),
                    "Failed to create design library directory" + libraryPath);
            return null;
        }
        return libraryPath;
    }



    public boolean startSync()
    {
        boolean successValue=false;
            LibraryStore libraryManager = LibraryStore.getSharedInstance();
        // Starting the manager is the only step that can fail, and a failure returns false before
        // any flag changes. If the manager is already running, syncRequested stays false, so
        // resetLibrary will not force an extra sync.
        if (!libraryManager.isStarted()) {
            syncRequested = true;
            String libraryPath = getLibraryPath();
            try {
                if (!libraryManager.startWithFolder(libraryPath))
                    return successValue;
            } catch (AdobeLibraryException e) {
                e.printStackTrace();
                return successValue;
            }
        } else {
            syncRequested = false;
        }
        successValue=true;
        // Both flags are inherited delegate settings, set before registering so the manager sees
        // them.
        this.autoSyncEnabled = true;
        this.autoDownloadEnabled = false;


        syncInProgress = true;
        AdobeLibraryStartupOptions syncOptions = new AdobeLibraryStartupOptions();
        // Allows syncing over both Wi-Fi and mobile data. Only manifests are fetched
        // automatically, and only for image elements.
        syncOptions.syncAllowedByNetworkStatusMask = EnumSet.of(
                AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi,
                AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData);
        syncOptions.autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
        syncOptions.autoDownloadContentTypes = new ArrayList<>();
        syncOptions.autoDownloadContentTypes.add("application/vnd.adobe.element.image+dcx");
        libraryManager.registerDelegate(this, syncOptions);
        return successValue;
    }

    public void resetLibrary()
    {
        LibraryStore libraryManager=LibraryStore.getSharedInstance();
        // Syncs once more only if startSync started the manager. After that, deregistering stops
        // all callbacks, so sync notifications stop until startSync runs again.
        if(syncRequested)
            libraryManager.sync();
        syncInProgress=false;
        syncFinished=false;

        libraryManager.deregisterDelegate(this);
    }


    public ArrayList<AdobeLibraryComposite> getLibraries()
    {
        LibraryStore libraryManager=LibraryStore.getSharedInstance();
        return new ArrayList<AdobeLibraryComposite>(libraryManager.getLibraries());
    }

    @Override
    protected void onElementAdded(AdobeLibraryComposite library, String s) {

    }

    @Override
    protected void onElementUpdated(AdobeLibraryComposite library, String s) {

    }

    @Override
    protected void onElementRemoved(AdobeLibraryComposite library, String s) {

    }

    @Override
    protected void onLibraryAdded(AdobeLibraryComposite library) {

    }

    @Override
    protected void onLibraryUpdated(AdobeLibraryComposite library) {

    }


    @Override
    protected void onLibraryDeleted(String s) {

    }

    @Override
    protected void onLibraryUnshared(String s) {

    }

    @Override
    protected boolean shouldDeleteLibrary(String s) {
        // Agrees to every deletion the library manager asks about.
        return true;
    }

    @Override
    protected void onSyncStarted() {
        // Posted with null userInfo.
        AdobeNotification n = new AdobeNotification(
                AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncStartedNotification,
                null);
        NotificationCenter.getInstance().postNotification(n);
    }

    @Override
    protected void onSyncFinished() {
        // Null userInfo marks success. The failure paths post this same ID with a
        // "LIBRARY_SYNC_FAILED" entry.
        syncFinished = true;
        AdobeNotification n = new AdobeNotification(
                AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncFinishedNotification,
                null);
        NotificationCenter.getInstance().postNotification(n);
    }

    @Override
    protected void onSyncAvailable(AdobeNetworkReachability.AdobeNetworkStatusCode network) {

    }

    @Override
    protected void onSyncUnavailable(AdobeNetworkReachability.AdobeNetworkStatusCode bandwidth) {
        // Reports the lost network as a finished sync with value "SYNC_UNAVAILABLE", then
        // deregisters. Syncing resumes only through another startSync.
        syncInProgress = false;
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("LIBRARY_SYNC_FAILED", "SYNC_UNAVAILABLE");
        AdobeNotification n = new AdobeNotification(
                AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncFinishedNotification,
                userInfo);
        NotificationCenter.getInstance().postNotification(n);
        LibraryStore.getSharedInstance().deregisterDelegate(this);
    }

    @Override
    protected void onSyncError(AdobeLibraryComposite library, AdobeCSDKException e) {
        // The failure value is the exception's toString. Deregistering here means one error stops
        // further callbacks until startSync runs again.
        syncInProgress = false;
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("LIBRARY_SYNC_FAILED", e.toString());
        AdobeNotification n = new AdobeNotification(
                AdobeStockDesignNotificationID.AdobeStockDesignLibrarySyncFinishedNotification,
                userInfo);
        NotificationCenter.getInstance().postNotification(n);
        LibraryStore.getSharedInstance().deregisterDelegate(this);
    }



    public boolean isSyncing() {
        return syncInProgress;
    }


}
