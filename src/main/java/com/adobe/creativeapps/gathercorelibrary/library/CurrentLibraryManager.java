/*
 * Tracks which asset library is current for the logged-in user, saving its ID in preferences and
 * announcing changes on the EventBus. A lazily created singleton builds an AssetStore only when a
 * user profile with an ID exists, then receives auth and cloud notifications from
 * NotificationCenter and LibraryEvent objects from the store through the same update method.
 * Logging out closes the store and drops the notification observers, while a cloud switch rebuilds
 * the store. The current library is resolved lazily: first the saved ID, then the store's default
 * library, and refreshCurrentLibrary also falls back to the store's fallback library.
 */
package com.adobe.creativeapps.gathercorelibrary.library;

import android.support.annotation.Nullable;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.utils.PreferenceUtils;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.MutableLibraryComposite;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDownloadPolicyType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the store's listener callbacks (isLibraryAvailable, resolveLibraryId,
 * onLibraryListChanged) and java.util.Observer, so notifications and store events all arrive in
 * update.
 */
public class CurrentLibraryManager implements AssetStore.LibraryListener, Observer {

    private String defaultLibraryName;
    private AdobeAsset2 currentLibrary;
    private AssetStore libraryManager;
    private AdobeLibraryStartupOptions libraryOptions;
    /**
     * Volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile CurrentLibraryManager instance;
    /**
     * These event objects are reused: every publish sends the same instance with a null payload,
     * so subscribers learn only that a change happened.
     */
    private CacheEvent libraryChangedEvent = new CacheEvent("curr_lib_changed", null);
    private CacheEvent libraryRefreshedEvent = new CacheEvent("curr_lib_refreshed", null);
    private CacheEvent libraryUpdatedEvent = new CacheEvent("cur_lib_updated", null);

    public static CurrentLibraryManager getInstance()
    {
        if(instance == null){
            synchronized (CurrentLibraryManager.class) {
                if (instance == null) {
                    instance = new CurrentLibraryManager();
                }
            }
        }

        return instance;
    }

    private CurrentLibraryManager()
    {
        currentLibrary = null;

        // With no logged-in user, nothing is created or registered here. A later getLibraryManager
        // call made while a user is logged in does the setup.
        if (isLoggedIn()) {
            registerListeners();
        }
    }

    private boolean isLoggedIn()
    {
        boolean loggedIn = false;
        AdobeAuthUserProfile userProfile = com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().getUserProfile();
        // A user counts as logged in only if a profile exists and getAdobeID returns a non-null
        // value.
        if(userProfile != null && userProfile.getAdobeID() != null ) {
            loggedIn = true;
        }

        return loggedIn;
    }

    /**
     * Builds the store with manifest-only auto download, sync allowed over mobile data or Wi-Fi,
     * and auto-download content types taken from LibraryRepository scopes. It then starts the
     * store, subscribes to it and resolves the current library.
     */
    private void createLibraryManager() {
        // Clearing the cached library makes the getCurrentLibrary call below resolve against the
        // new store instead of keeping an object from a closed one.
        currentLibrary = null;

        libraryOptions = new AdobeLibraryStartupOptions();
        libraryOptions.autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
        libraryOptions.syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData, AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);
        ArrayList<String> whiteList = LibraryRepository.getInstance().getAllScopes();
        libraryOptions.autoDownloadContentTypes = whiteList;
        defaultLibraryName = ServiceLocator.getContext().getString(R.string.gather_default_lib_name);
        libraryManager = AssetStore.create(libraryOptions, defaultLibraryName);
        libraryManager.start();
        libraryManager.addObserver(this);
        libraryManager.addLibraryListener(this);
        // Resolves and saves the current library right away, which publishes curr_lib_changed if a
        // different object is chosen.
        getCurrentLibrary();
    }

    private void registerListeners()
    {
        // The null check keeps repeated calls from creating a second store or registering the
        // notification observers twice.
        if (libraryManager == null)
        {
            createLibraryManager();

            // listen for login, logout and cloud changes
            NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLoginExternalNotification, this);
            NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, this);
            NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
            NotificationCenter.getInstance().addObserver(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
        }
    }

    @Nullable
    private AdobeAsset2 findStoredLibrary()
    {
        // An empty string means no library ID was ever saved.
        String currentLibraryId = PreferenceUtils.getString("GATHER_CURRENT_LIBRARY_ID", "");
        AdobeAsset2 storedLibrary = null;

        if(!currentLibraryId.equals("")){
            ArrayList<AdobeAsset2> existingLibraries = libraryManager.getLibraries();

            // The loop does not break, so if several libraries match, the last one wins. An ID
            // that is no longer in the list gives null, and the caller then uses the default
            // library.
            for(AdobeAsset2 library:existingLibraries){
                if(library.getLibraryId().equals(currentLibraryId)){
                    storedLibrary = library;
                }
            }
        }

        return  storedLibrary;
    }

    private void onLogout()
    {
        // unregister from the notifications. Will re-register when user logs-back in.
        releaseLibraryManager();
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeAuthLoginExternalNotification, this);
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, this);
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        NotificationCenter.getInstance().removeObserver(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
        // currentLibrary keeps its value here until createLibraryManager resets it at the next
        // setup.
        CacheEvent logoutEvent = new CacheEvent("app_user_logged_out",null);
        EventBus.getInstance().publish(logoutEvent);
    }

    /**
     * Synchronized on this instance, so publishes made through this method from different threads
     * run one at a time.
     */
    public synchronized void postEvent(CacheEvent event){
        EventBus.getInstance().publish(event);
    }

    public void setCurrentLibrary(AdobeAsset2 library)
    {
        // The comparison is by identity. Passing the same object does nothing, but a different
        // object with the same library ID still rewrites the preference and republishes. library
        // must be non-null whenever it differs from the current one, since its ID is read.
        if(currentLibrary != library){
            PreferenceUtils.putString("GATHER_CURRENT_LIBRARY_ID", library.getLibraryId());
            currentLibrary = library;
            postEvent(libraryChangedEvent);
        }
    }

    protected void postLibraryRenamed(String libraryId){
        postEvent(new CacheEvent("lib_renamed",libraryId));
    }

    public AssetStore getLibraryManager()
    {
        // Creates the store on demand once a user is logged in. Otherwise the result may be null.
        if(libraryManager == null && isLoggedIn()){
            registerListeners();
        }

        return libraryManager;
    }

    protected boolean isCurrentLibrary(String libraryId)
    {
        String currentLibraryId = "";
        // getCurrentLibrary may resolve a library and publish curr_lib_changed as a side effect.
        AdobeAsset2 library = getCurrentLibrary();
        if(library != null){
            currentLibraryId = library.getLibraryId();
        }

        // The match ignores case. With no current library the comparison is against "", so only an
        // empty libraryId matches.
        return libraryId.equalsIgnoreCase(currentLibraryId);
    }

    public void reloadLibrary() {
        // Runs only when a store already exists and a user profile is present. Recreating the
        // store re-reads scopes and the default name and re-resolves the current library, and the
        // NotificationCenter observers stay registered.
        if (libraryManager != null && com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().getUserProfile() != null)
        {
            releaseLibraryManager();
            createLibraryManager();
        }
    }

    /**
     * Returns false when the library needs recovery. In that case it renames the library using the
     * recovered-name format, announces the rename and requests a sync. An ID the store doesn't
     * know (null library) counts as available.
     */
    @Override
    public boolean isLibraryAvailable(String libraryId) {
        AdobeAsset2 library = libraryManager.getLibraryById(libraryId);
        boolean valid = true;

        if(library != null && ((MutableLibraryComposite)library).needsRecovery()){
            valid = false;
            // recover the library by renaming it

            String formattedString = ServiceLocator.getContext().getString(R.string.gather_lib_recovered);
            // The localized resource string is a format that receives the library's current name.
            String newName = String.format(formattedString,library.getName());
            // If rename throws, nothing is announced or synced, but the method still returns
            // false.
            try{
                ((MutableLibraryComposite) library).rename(newName);
                postLibraryRenamed(libraryId);
                libraryManager.requestSync();
            }
            catch(AdobeLibraryException ex){
            }
        }

        return valid;
    }

    protected AdobeAsset2 getDefaultLibrary(){
        return libraryManager.getDefaultLibrary();
    }

    @Override
    public String resolveLibraryId(String libraryId) {
        String targetId = libraryId;

        if(!isCurrentLibrary(libraryId)){
            targetId = currentLibrary.getLibraryId();
        }
        else{
            refreshCurrentLibrary();
            if(currentLibrary != null){
                targetId = currentLibrary.getLibraryId();
            }
            else {
                targetId = null;
            }
        }

        if(targetId != null){
            libraryManager.requestSync();
        }

        return targetId;
    }

    public AdobeAsset2 getCurrentLibrary()
    {
        // Lazy resolution: the saved preference ID first, then the store's default library. This
        // requires libraryManager to be set, because getDefaultLibrary dereferences it.
        if(currentLibrary == null){
            AdobeAsset2 storedLibrary = findStoredLibrary();

            if(storedLibrary == null){
                storedLibrary = getDefaultLibrary();
            }

            // If both lookups give null while currentLibrary is null, setCurrentLibrary sees no
            // change and does nothing, so the result stays null.
            setCurrentLibrary(storedLibrary);
        }

        return currentLibrary;
    }

    /**
     * Callers must make sure a store exists, since libraryManager is dereferenced without a check.
     */
    protected void releaseLibraryManager() {
        libraryManager.removeObserver(this);
        libraryManager.close();
        libraryManager = null;
    }

    protected void refreshCurrentLibrary()
    {
        // Clearing the field forces getCurrentLibrary to re-resolve from the preference and then
        // the default library.
        currentLibrary = null;
        getCurrentLibrary();
        // If neither source yields a library, the store's fallback library becomes current and
        // curr_lib_changed is published.
        if(currentLibrary == null){
            setCurrentLibrary(libraryManager.getFallbackLibrary());
        }
    }

    @Override
    public void onLibraryListChanged() {
        // A current library that is not shared is kept unchanged when the list changes.
        if(currentLibrary != null && currentLibrary.isShared()){
            refreshCurrentLibrary();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // The event-type checks below are independent ifs, not else-if branches, so each one is
        // tested on every call.
        if (o instanceof AdobeNotification)
        {
            AdobeNotification notification = (AdobeNotification) o;
            // if login succeeds
            if ((notification.getId() == AdobeInternalNotificationID.AdobeAuthLoginExternalNotification || notification.getId() == AdobeInternalNotificationID.AdobeAuthLoginNotification) && notification.getInfo() != null && !notification.getInfo().containsKey("Error"))
            {
                    registerListeners();
            }

            // if logout succeeds
            if(notification.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification){
                onLogout();
            }

            if(notification.getId().equals(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification)) {
             // Rebuilds the store first, then tells subscribers the cloud was switched.
             reloadLibrary();
             postEvent(new CacheEvent("gather_cloud_switched",null));
            }
        }

        if(o instanceof LibraryEvent){
            LibraryEvent event = (LibraryEvent)o;
            // Deleting the current library clears it and re-resolves, which publishes
            // curr_lib_changed when a new library is chosen.
            if(event.eventType.equals("libraryDeleted") && isCurrentLibrary(event.libraryId)){
                currentLibrary = null;
                getCurrentLibrary();
            }

            if(event.eventType.equals("elementAdded") || event.eventType.equals("elementRemoved")
                    || event.eventType.equals("elementUpdated")){
                // getCurrentLibrary may resolve a library first. Element changes in other
                // libraries publish nothing.
                if(event.library.equals(getCurrentLibrary())){
                    postEvent(libraryUpdatedEvent);
                }
            }

            if(event.eventType.equals("libraryRenamed")){
               postLibraryRenamed(event.libraryId);
            }

            if(event.eventType.equals("libraryAdded")){
                ArrayList<AdobeAsset2> libraries = libraryManager.getLibraries();
                // A new library becomes current only if it is the sole library and neither this
                // store nor AssetStore is busy. For example, a first library added to an empty
                // list is selected, while with two or more the current choice stays.
                if(!libraryManager.isSyncing() && !AssetStore.isBusy() && 1 == libraries.size()){
                    setCurrentLibrary(libraries.get(0));
                }
            }

            // A current library that gets unshared is re-resolved the same way as in
            // onLibraryListChanged.
            if(event.eventType.equals("libraryUnshared") && isCurrentLibrary(event.libraryId)){
                refreshCurrentLibrary();
            }
        }
    }
}
