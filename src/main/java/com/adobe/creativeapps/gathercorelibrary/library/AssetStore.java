/*
 * Wraps the shared LibraryStore: start registers the inner Delegate and asks for a sync, and close
 * deregisters it and drops all observers. The Delegate turns each library callback into a
 * LibraryEvent for the Observable's observers. After library adds, library deletes and finished
 * syncs, it also calls every LibraryListener. A static counter shared by all instances counts the
 * syncs under way: it goes up when a sync starts and down when it finishes, fails or is cut off by
 * close. Library queries read the shared store each time instead of keeping their own list.
 */
package com.adobe.creativeapps.gathercorelibrary.library;

import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryDelegate;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryStartupOptions;
import com.adobe.creativesdk.foundation.storage.LibraryStore;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The gather code's view of the user's design libraries (LibraryStore): it holds them, syncs them
 * with the library service, tells its observers each change as a LibraryEvent and posts
 * "gather_libmgr_sync_complete" / "gather_libmgr_sync_issue" on the EventBus after each sync.
 */
public class AssetStore extends Observable {

    /** Asked by the store when the libraries change. */
    public interface LibraryListener {
        boolean isLibraryAvailable(String libraryId);

        String resolveLibraryId(String libraryId);

        void onLibraryListChanged();
    }

    /**
     * This counter is static, so isBusy is true while a sync of any instance is under way.
     */
    private static int busy;

    private final AdobeLibraryStartupOptions options;
    private final String defaultLibraryName;
    private final ArrayList<LibraryListener> listeners = new ArrayList<>();
    private final Delegate delegate = new Delegate();
    /**
     * Set by start and cleared by close; it only decides whether a finished sync may create the
     * fallback library.
     */
    private boolean started;
    /**
     * Lets close lower the shared counter for a sync that started but had not ended, so the
     * counter is not left raised.
     */
    private boolean syncing;

    private AssetStore(AdobeLibraryStartupOptions options, String defaultLibraryName) {
        this.options = options;
        this.defaultLibraryName = defaultLibraryName;
    }

    public static AssetStore create(AdobeLibraryStartupOptions options, String defaultLibraryName) {
        return new AssetStore(options, defaultLibraryName);
    }

    /** True while a store is between the start of a sync and its end. */
    public static synchronized boolean isBusy() {
        return busy > 0;
    }

    private static synchronized void setBusy(boolean on) {
        // The counter never goes below zero: with busy at 0, an end gives max(0, -1) = 0, while
        // two stores that start a sync bring it to 2.
        busy = Math.max(0, busy + (on ? 1 : -1));
    }

    public void start() {
        started = true;
        // The delegate is registered before the sync is requested, so it is already in place when
        // that sync's callbacks arrive.
        LibraryStore.getSharedInstance().registerDelegate(delegate, options);
        requestSync();
    }

    public void close() {
        started = false;
        LibraryStore.getSharedInstance().deregisterDelegate(delegate);
        // The counter is lowered only if a sync was marked as started, so each started sync lowers
        // it once.
        if (syncing) {
            syncing = false;
            setBusy(false);
        }
        // Observers are dropped here, but LibraryListeners stay in the list.
        deleteObservers();
    }

    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }

    public void addLibraryListener(LibraryListener listener) {
        // There is no check for duplicates, so a listener added twice is called twice for each
        // change.
        listeners.add(listener);
    }

    public void requestSync() {
        LibraryStore.getSharedInstance().sync();
    }

    public boolean isSyncing() {
        return LibraryStore.getSharedInstance().isSyncing();
    }

    public ArrayList<AdobeAsset2> getLibraries() {
        // Returns a copy, so callers and the loops below can change the list or forget libraries
        // without touching the store's own list.
        return new ArrayList<>(LibraryStore.getSharedInstance().getLibraries());
    }

    public ArrayList<AdobeAsset2> getAllLibraries() {
        return getLibraries();
    }

    /** The libraries that the user may add to: the own and the shared ones, not the followed ones. */
    public ArrayList<AdobeAsset2> getDefaultLibraries() {
        ArrayList<AdobeAsset2> result = new ArrayList<>();
        for (AdobeAsset2 library : getLibraries()) {
            // Followed (bookmarked) libraries and read-only libraries are skipped.
            if (!library.isBookmarked() && !library.isReadOnly()) {
                result.add(library);
            }
        }
        return result;
    }

    public AdobeAsset2 getLibraryById(String libraryId) {
        return LibraryStore.getSharedInstance().getLibraryWithId(libraryId);
    }

    /** The library of the default name, else the first one the user may add to; null when there is none. */
    public AdobeAsset2 getDefaultLibrary() {
        ArrayList<AdobeAsset2> libraries = getDefaultLibraries();
        for (AdobeAsset2 library : libraries) {
            // The match is exact and case-sensitive, and the first match wins: with the libraries
            // "Mine" and "My Library" and the default name "My Library", the second one is
            // returned.
            if (library.getName().equals(defaultLibraryName)) {
                return library;
            }
        }
        // Otherwise the first library in store order is returned, or null when none qualifies.
        return libraries.isEmpty() ? null : libraries.get(0);
    }

    /** The default library, created under the default name when the user has none. */
    public AdobeAsset2 getFallbackLibrary() {
        AdobeAsset2 library = getDefaultLibrary();
        // createLibrary runs on every call that finds no default library.
        return library != null ? library : LibraryStore.getSharedInstance().createLibrary(defaultLibraryName);
    }

    public AdobeAsset2 getAsset(String libraryId) {
        return getLibraryById(libraryId);
    }

    /** Drops a library from the store until the next sync; gives it back. */
    public AdobeAsset2 removeAsset(String libraryId) {
        return LibraryStore.getSharedInstance().forget(libraryId);
    }

    public boolean contains(AdobeAsset2 library) {
        // The check is by identity: the object must be the very one the store currently holds
        // under that id.
        return library != null && getLibraryById(library.getLibraryId()) == library;
    }

    /** Drops all libraries from the store until the next sync. */
    public void clear() {
        for (AdobeAsset2 library : getLibraries()) {
            LibraryStore.getSharedInstance().forget(library.getLibraryId());
        }
    }

    private void post(String type, AdobeLibraryComposite library, String libraryId) {
        LibraryEvent event = new LibraryEvent();
        event.eventType = type;
        event.library = (AdobeAsset2) library;
        // A deletion passes no library, so the id passed in is used instead; otherwise the id
        // comes from the library's composite id.
        event.libraryId = library != null ? library.getCompositeId() : libraryId;
        // Without setChanged, notifyObservers would not reach any observer.
        setChanged();
        notifyObservers(event);
    }

    private class Delegate extends AdobeLibraryDelegate {
        @Override
        protected void onElementAdded(AdobeLibraryComposite library, String elementId) {
            post("elementAdded", library, null);
        }

        @Override
        protected void onElementUpdated(AdobeLibraryComposite library, String elementId) {
            post("elementUpdated", library, null);
        }

        @Override
        protected void onElementRemoved(AdobeLibraryComposite library, String elementId) {
            post("elementRemoved", library, null);
        }

        @Override
        protected void onLibraryAdded(AdobeLibraryComposite library) {
            post("libraryAdded", library, null);
            // Loops over a copy of the listeners, so a listener that adds another listener during
            // the call does not break the iteration.
            for (LibraryListener listener : new ArrayList<>(listeners)) {
                listener.onLibraryListChanged();
            }
        }

        @Override
        protected void onLibraryUpdated(AdobeLibraryComposite library) {
            // Every library update is posted as "libraryRenamed", whatever changed.
            post("libraryRenamed", library, null);
        }

        @Override
        protected void onLibraryDeleted(String libraryId) {
            post("libraryDeleted", null, libraryId);
            for (LibraryListener listener : new ArrayList<>(listeners)) {
                listener.onLibraryListChanged();
            }
        }

        @Override
        protected void onSyncStarted() {
            syncing = true;
            setBusy(true);
        }

        @Override
        protected void onSyncFinished() {
            syncing = false;
            setBusy(false);
            // Each listener is asked about each library id: for example, 3 libraries and 2
            // listeners make 6 calls.
            for (AdobeAsset2 library : getLibraries()) {
                for (LibraryListener listener : new ArrayList<>(listeners)) {
                    listener.isLibraryAvailable(library.getLibraryId());
                }
            }
            // Only a started store whose account has no libraries after the sync creates one under
            // the default name.
            if (started && getLibraries().isEmpty()) {
                getFallbackLibrary();
            }
            for (LibraryListener listener : new ArrayList<>(listeners)) {
                listener.onLibraryListChanged();
            }
            // The completion event carries no payload.
            EventBus.getInstance().publish(new CacheEvent("gather_libmgr_sync_complete", null));
        }

        @Override
        protected void onSyncError(AdobeLibraryComposite library, AdobeCSDKException e) {
            // An error ends the sync for the counter the same way a finish does, but the listeners
            // are not called, and the exception is posted as the payload.
            syncing = false;
            setBusy(false);
            EventBus.getInstance().publish(new CacheEvent("gather_libmgr_sync_issue", e));
        }
    }
}
