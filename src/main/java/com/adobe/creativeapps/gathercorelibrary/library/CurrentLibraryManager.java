package com.adobe.creativeapps.gathercorelibrary.library;

import android.support.annotation.Nullable;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.data.LibraryRepository;
import com.adobe.creativeapps.gathercorelibrary.utils.PreferenceUtils;
import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.m;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.a_2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDownloadPolicyType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryException;
import com.adobe.creativesdk.foundation.storage.ab;
import com.adobe.creativesdk.foundation.storage.aj;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Observable;
import java.util.Observer;

public class CurrentLibraryManager implements AssetStore.LibraryListener, Observer {

    private String defaultLibraryName;
    private ab currentLibrary;
    private AssetStore libraryManager;
    private aj libraryOptions;
    private static CurrentLibraryManager instance;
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

        if (isLoggedIn()) {
            registerListeners();
        }
    }

    private boolean isLoggedIn()
    {
        boolean loggedIn = false;
        AdobeAuthUserProfile userProfile = com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().getUserProfile();
        if(userProfile != null && userProfile.getAdobeID() != null ) {
            loggedIn = true;
        }

        return loggedIn;
    }

    private void createLibraryManager() {
        currentLibrary = null;

        libraryOptions = new aj();
        libraryOptions.b = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
        libraryOptions.f = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData, AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);
        ArrayList<String> whiteList = LibraryRepository.getInstance().getWhiteList();
        libraryOptions.e = whiteList;
        defaultLibraryName = ServiceLocator.getAppContext().getString(R.string.gather_default_lib_name);
        libraryManager = AssetStore.create(libraryOptions, defaultLibraryName);
        libraryManager.start();
        libraryManager.addObserver(this);
        libraryManager.addLibraryListener(this);
        getCurrentLibrary();
    }

    private void registerListeners()
    {
        if (libraryManager == null)
        {
            createLibraryManager();

            // listen for login, logout and cloud changes
            a_2.a().a(AdobeInternalNotificationID.AdobeAuthLoginExternalNotification, this);
            a_2.a().a(AdobeInternalNotificationID.AdobeAuthLoginNotification, this);
            a_2.a().a(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
            a_2.a().a(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
        }
    }

    @Nullable
    private ab findStoredLibrary()
    {
        String currentLibraryId = PreferenceUtils.getString("GATHER_CURRENT_LIBRARY_ID", "");
        ab storedLibrary = null;

        if(!currentLibraryId.equals("")){
            ArrayList<ab> existingLibraries = libraryManager.getLibraries();

            for(ab library:existingLibraries){
                if(library.y().equals(currentLibraryId)){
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
        a_2.a().b(AdobeInternalNotificationID.AdobeAuthLoginExternalNotification, this);
        a_2.a().b(AdobeInternalNotificationID.AdobeAuthLoginNotification, this);
        a_2.a().b(AdobeInternalNotificationID.AdobeAuthLogoutNotification, this);
        a_2.a().b(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification, this);
        CacheEvent logoutEvent = new CacheEvent("app_user_logged_out",null);
        EventBus.getInstance().publish(logoutEvent);
    }

    public synchronized void postEvent(CacheEvent event){
        EventBus.getInstance().publish(event);
    }

    public void setCurrentLibrary(ab library)
    {
        if(currentLibrary != library){
            PreferenceUtils.putString("GATHER_CURRENT_LIBRARY_ID", library.y());
            currentLibrary = library;
            postEvent(libraryChangedEvent);
        }
    }

    protected void postLibraryRenamed(String libraryId){
        postEvent(new CacheEvent("lib_renamed",libraryId));
    }

    public AssetStore getLibraryManager()
    {
        if(libraryManager == null && isLoggedIn()){
            registerListeners();
        }

        return libraryManager;
    }

    protected boolean isCurrentLibrary(String libraryId)
    {
        String currentLibraryId = "";
        ab library = getCurrentLibrary();
        if(library != null){
            currentLibraryId = library.y();
        }

        return libraryId.equalsIgnoreCase(currentLibraryId);
    }

    public void reloadLibrary() {
        if (libraryManager != null && com.adobe.creativesdk.foundation.auth.AdobeAuthManager.sharedAuthManager().getUserProfile() != null)
        {
            releaseLibraryManager();
            createLibraryManager();
        }
    }

    @Override
    public boolean isLibraryAvailable(String libraryId) {
        ab library = libraryManager.getLibraryById(libraryId);
        boolean valid = true;

        if(library != null && ((m)library).h()){
            valid = false;
            // recover the library by renaming it

            String formattedString = ServiceLocator.getAppContext().getString(R.string.gather_lib_recovered);
            String newName = String.format(formattedString,library.j());
            try{
                ((m) library).a(newName);
                postLibraryRenamed(libraryId);
                libraryManager.requestSync();
            }
            catch(AdobeLibraryException ex){
            }
        }

        return valid;
    }

    protected ab getDefaultLibrary(){
        return libraryManager.getDefaultLibrary();
    }

    @Override
    public String resolveLibraryId(String libraryId) {
        String targetId = libraryId;

        if(!isCurrentLibrary(libraryId)){
            targetId = currentLibrary.y();
        }
        else{
            refreshCurrentLibrary();
            if(currentLibrary != null){
                targetId = currentLibrary.y();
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

    public ab getCurrentLibrary()
    {
        if(currentLibrary == null){
            ab storedLibrary = findStoredLibrary();

            if(storedLibrary == null){
                storedLibrary = getDefaultLibrary();
            }

            setCurrentLibrary(storedLibrary);
        }

        return currentLibrary;
    }

    protected void releaseLibraryManager() {
        libraryManager.removeObserver(this);
        libraryManager.close();
        libraryManager = null;
    }

    protected void refreshCurrentLibrary()
    {
        currentLibrary = null;
        getCurrentLibrary();
        if(currentLibrary == null){
            setCurrentLibrary(libraryManager.getFallbackLibrary());
        }
    }

    @Override
    public void onLibraryListChanged() {
        if(currentLibrary != null && currentLibrary.n()){
            refreshCurrentLibrary();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof com.adobe.creativesdk.foundation.internal.notification.b)
        {
            com.adobe.creativesdk.foundation.internal.notification.b notification = (com.adobe.creativesdk.foundation.internal.notification.b) o;
            // if login succeeds
            if ((notification.a() == AdobeInternalNotificationID.AdobeAuthLoginExternalNotification || notification.a() == AdobeInternalNotificationID.AdobeAuthLoginNotification) && notification.b() != null && !notification.b().containsKey("Error"))
            {
                    registerListeners();
            }

            // if logout succeeds
            if(notification.a() == AdobeInternalNotificationID.AdobeAuthLogoutNotification){
                onLogout();
            }

            if(notification.a().equals(AdobeInternalNotificationID.AdobeCloudManagerDefaultCloudUpdatedNotification)) {
             reloadLibrary();
             postEvent(new CacheEvent("gather_cloud_switched",null));
            }
        }

        if(o instanceof LibraryEvent){
            LibraryEvent event = (LibraryEvent)o;
            if(event.eventType.equals("libraryDeleted") && isCurrentLibrary(event.libraryId)){
                currentLibrary = null;
                getCurrentLibrary();
            }

            if(event.eventType.equals("elementAdded") || event.eventType.equals("elementRemoved")
                    || event.eventType.equals("elementUpdated")){
                if(event.library.equals(getCurrentLibrary())){
                    postEvent(libraryUpdatedEvent);
                }
            }

            if(event.eventType.equals("libraryRenamed")){
               postLibraryRenamed(event.libraryId);
            }

            if(event.eventType.equals("libraryAdded")){
                ArrayList<ab> libraries = libraryManager.getLibraries();
                if(!libraryManager.isSyncing() && !AssetStore.isBusy() && 1 == libraries.size()){
                    setCurrentLibrary(libraries.get(0));
                }
            }

            if(event.eventType.equals("libraryUnshared") && isCurrentLibrary(event.libraryId)){
                refreshCurrentLibrary();
            }
        }
    }
}
