/*
 * Keeps the user's libraries in memory, keyed by library id, and mirrors each local change to the
 * library service through send. Each change is applied to the in-memory libraries and announced to
 * the delegates without waiting for the service's answer. load rebuilds the map from the service's
 * list and queues delegate calls that run after the lock is released. The pending and deleted
 * maps, stamped against loadsStarted, stop a load that started before the service took a change
 * from undoing it.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudServiceType;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The user's design libraries in the default cloud. Changes are made here at once and sent to the
 * library service in the background (a library is created with its local id); load() reads the
 * service's list. Callbacks run on the main thread.
 */
public class LibraryStore {

    private static final LibraryStore INSTANCE = new LibraryStore();

    /**
     * Ordered as the last load listed the libraries, followed by libraries kept despite being
     * missing from that list and by ones created since.
     */
    private final Map<String, AdobeAsset2> libraries = new LinkedHashMap<>();
    /**
     * Libraries and elements made here that a load may not see yet, by id: the number of loads
     * started when the service took them (MAX_VALUE: not yet). A load started up to then keeps them.
     */
    private final Map<String, Integer> pending = new HashMap<>();
    /** Libraries deleted here, by id, counted the same way: a load started up to then drops them. */
    private final Map<String, Integer> deleted = new HashMap<>();
    /**
     * Numbers each load; load takes ++loadsStarted, so the first load is 1, and settled stamps
     * items with the count of loads started so far.
     */
    private int loadsStarted;
    /**
     * Guarded by the store's lock; callers iterate over copies taken from delegates().
     */
    private final List<AdobeLibraryDelegate> delegates = new ArrayList<>();
    private boolean syncing;
    private boolean started;

    public static LibraryStore getSharedInstance() {
        return INSTANCE;
    }

    /**
     * Looked up again on each call; null when there is no default cloud or it has no storage
     * service, which every caller reports as offline.
     */
    private static StorageService storage() {
        AdobeCloud cloud = CloudManager.getSharedInstance().getDefaultCloud();
        return cloud != null ? (StorageService) cloud.getService(AdobeCloudServiceType.AdobeCloudServiceTypeStorage) : null;
    }

    public synchronized List<AdobeAsset2> getLibraries() {
        // A copy, so callers may iterate while a load replaces the map.
        return new ArrayList<>(libraries.values());
    }

    public synchronized AdobeAsset2 getLibraryWithId(String id) {
        return libraries.get(id);
    }

    /** Drops a library from what is held here (not from the service) until the next load. */
    public synchronized AdobeAsset2 forget(String id) {
        // A later load lists the library again and tells the delegates it was added, since it no
        // longer finds it in the map.
        return libraries.remove(id);
    }

    /** Creates a library of that name at once; the service learns of it in the background. */
    public AdobeAsset2 createLibrary(String name) {
        // The random UUID is both the local key and the id sent to the service, so the entry
        // matches when a load lists it.
        AdobeAsset2 library = new AdobeAsset2(UUID.randomUUID().toString(), name);
        synchronized (this) {
            libraries.put(library.getLibraryId(), library);
            // MAX_VALUE keeps the library through every load until the POST answers; settled then
            // stamps the current load count.
            pending.put(library.getLibraryId(), Integer.MAX_VALUE);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("id", library.getLibraryId());
            body.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, "/libraries", body,
                response -> settled(library.getLibraryId()), e -> settled(library.getLibraryId()));
        // Delegates hear of the library on the caller's thread, after the request has been handed
        // to send.
        for (AdobeLibraryDelegate delegate : delegates()) {
            delegate.onLibraryAdded(library);
        }
        return library;
    }

    public void renameLibrary(final AdobeAsset2 library, final String name, SuccessCallback<AdobeAsset2> success,
                              ErrorCallback<AdobeLibraryException> error) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The local name and the delegates change before the PUT is sent, and neither depends on
        // its outcome.
        library.setName(name);
        for (AdobeLibraryDelegate delegate : delegates()) {
            delegate.onLibraryUpdated(library);
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT, "/libraries/" + library.getLibraryId(), body,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(library) : null, error);
    }

    /** Deletes the library, or leaves it when it is shared with the user. */
    public void deleteLibrary(final AdobeAsset2 library, SuccessCallback<AdobeAsset2> success,
                              ErrorCallback<AdobeLibraryException> error) {
        synchronized (this) {
            libraries.remove(library.getLibraryId());
            // MAX_VALUE makes every load started before the DELETE answers skip the library even
            // while the service still lists it.
            deleted.put(library.getLibraryId(), Integer.MAX_VALUE);
        }
        for (AdobeLibraryDelegate delegate : delegates()) {
            delegate.onLibraryDeleted(library.getLibraryId());
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodDELETE, "/libraries/" + library.getLibraryId(), null,
                response -> {
                    // Both outcomes stamp the id; a later load that still lists the library, for
                    // example after a failed delete, adds it back and tells the delegates.
                    settledDelete(library.getLibraryId());
                    if (success != null) {
                        success.onSuccess(library);
                    }
                }, e -> {
                    settledDelete(library.getLibraryId());
                    if (error != null) {
                        error.onError(e);
                    }
                });
    }

    /** Reads the user's libraries from the service and tells the delegates what changed. */
    public void load(final SuccessCallback<List<AdobeAsset2>> success, ErrorCallback<AdobeLibraryException> error) {
        final int load;
        synchronized (this) {
            // Taken before the request goes out: an item settled while this load is in flight gets
            // this load's number, so this load still keeps it and only the next load trusts the
            // list.
            load = ++loadsStarted;
        }
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/libraries", null, response -> {
            List<Runnable> changes = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(response.getDataString());
                // The whole rebuild runs under the lock, while delegate calls are only queued in
                // changes.
                synchronized (LibraryStore.this) {
                    // Libraries still left in old after the loop are the ones the list did not
                    // name.
                    Map<String, AdobeAsset2> old = new LinkedHashMap<>(libraries);
                    libraries.clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject json = list.getJSONObject(i);
                        // A library deleted here is skipped while its delete is unanswered or was
                        // answered after this load started.
                        if (dropped(json.optString("id"), load)) {
                            continue;
                        }
                        // A known library keeps the same object, updated in place by diffElements,
                        // so references that callers hold see the new state.
                        AdobeAsset2 library = old.remove(json.optString("id"));
                        if (library == null) {
                            library = new AdobeAsset2(json);
                            AdobeAsset2 added = library;
                            changes.add(() -> each(delegate -> delegate.onLibraryAdded(added)));
                        } else {
                            // The element list is taken here, before diffElements calls update, to
                            // serve as the state to compare against.
                            diffElements(library, library.getElements(), json, changes, load);
                        }
                        libraries.put(library.getLibraryId(), library);
                    }
                    for (AdobeAsset2 gone : old.values()) {
                        // A library made here that the list misses is kept if this load started
                        // before the service took it; otherwise it is reported deleted.
                        if (kept(gone.getLibraryId(), load)) {
                            libraries.put(gone.getLibraryId(), gone);
                        } else {
                            changes.add(() -> each(delegate -> delegate.onLibraryDeleted(gone.getLibraryId())));
                        }
                    }
                }
            } catch (JSONException e) {
                // A body that is not a JSON array throws out of the main-looper callback; error is
                // not called.
                throw new IllegalStateException(e);
            }
            // Run after the lock is released, so delegates may call back into the store.
            for (Runnable change : changes) {
                change.run();
            }
            // The list passed is a fresh snapshot, taken after the delegates ran.
            success.onSuccess(getLibraries());
        }, error);
    }

    private void diffElements(AdobeAsset2 library, List<AdobeLibraryElement> before, JSONObject json, List<Runnable> changes, int load) {
        String name = library.getName();
        // The old name is read before update so that a rename coming from the service can be
        // detected.
        library.update(json);
        if (!name.equals(library.getName())) {
            changes.add(() -> each(delegate -> delegate.onLibraryUpdated(library)));
        }
        Map<String, AdobeLibraryElement> old = new LinkedHashMap<>();
        for (AdobeLibraryElement element : before) {
            old.put(element.getElementId(), element);
        }
        // A listed element with no earlier entry counts as added, and one whose modified value
        // differs counts as updated; unchanged ones are silent.
        for (AdobeLibraryElement element : library.getElements()) {
            AdobeLibraryElement previous = old.remove(element.getElementId());
            String id = element.getElementId();
            if (previous == null) {
                changes.add(() -> each(delegate -> delegate.onElementAdded(library, id)));
            } else if (previous.getModified() != element.getModified()) {
                changes.add(() -> each(delegate -> delegate.onElementUpdated(library, id)));
            }
        }
        for (AdobeLibraryElement gone : old.values()) {
            // An element added here and missing from the list goes back into the library until the
            // service has taken it, as with libraries in load.
            if (kept(gone.getElementId(), load)) {
                library.putElement(gone);
            } else {
                changes.add(() -> each(delegate -> delegate.onElementRemoved(library, gone.getElementId())));
            }
        }
    }

    private synchronized void settled(String id) {
        // Only ids still tracked are stamped, with the count of loads started so far. For example,
        // an item created when the count is 3 and answered after load 4 started gets 4, so loads
        // up to 4 keep it and load 5 goes by the list.
        if (pending.containsKey(id)) {
            pending.put(id, loadsStarted);
        }
    }

    private synchronized void settledDelete(String id) {
        if (deleted.containsKey(id)) {
            deleted.put(id, loadsStarted);
        }
    }

    /** Whether a load still lists a deleted library only because it started before the service took the delete. */
    private synchronized boolean dropped(String id, int load) {
        // For example, with a delete stamped 4, load 4 skips the listing, while load 5 clears the
        // entry and takes the listing as it is.
        Integer deletedBefore = deleted.get(id);
        if (deletedBefore != null && load > deletedBefore) {
            deleted.remove(id);
        }
        return deletedBefore != null && load <= deletedBefore;
    }

    /** Whether a load missed the item only because it started before the service took it. */
    private synchronized boolean kept(String id, int load) {
        Integer takenBefore = pending.get(id);
        // The first load past the stamp stops tracking the id, so from then on the list alone
        // decides.
        if (takenBefore != null && load > takenBefore) {
            pending.remove(id);
        }
        return takenBefore != null && load <= takenBefore;
    }

    public synchronized void registerDelegate(AdobeLibraryDelegate delegate, AdobeLibraryStartupOptions options) {
        // A delegate is held at most once.
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public synchronized void deregisterDelegate(AdobeLibraryDelegate delegate) {
        delegates.remove(delegate);
    }

    private synchronized List<AdobeLibraryDelegate> delegates() {
        // Callers iterate over this copy outside the lock, so a delegate may register or
        // deregister during a call.
        return new ArrayList<>(delegates);
    }

    private void each(SuccessCallback<AdobeLibraryDelegate> call) {
        for (AdobeLibraryDelegate delegate : delegates()) {
            call.onSuccess(delegate);
        }
    }

    public synchronized boolean isSyncing() {
        return syncing;
    }

    /** Reads the libraries again; the delegates hear the start, the changes and the end (or the error). */
    public void sync() {
        synchronized (this) {
            // Set before onSyncStarted runs and cleared before either onSyncFinished or
            // onSyncError, so delegates see the matching isSyncing value.
            syncing = true;
        }
        each(AdobeLibraryDelegate::onSyncStarted);
        // With no storage service, load reports offline at once, so the sync ends with onSyncError
        // before sync returns.
        load(list -> {
            synchronized (LibraryStore.this) {
                syncing = false;
            }
            each(AdobeLibraryDelegate::onSyncFinished);
        }, e -> {
            synchronized (LibraryStore.this) {
                syncing = false;
            }
            each(delegate -> delegate.onSyncError(null, e));
        });
    }

    /**
     * Adds an element to the library at once, with its content (an image) as its rendition; the
     * service learns of it in the background.
     */
    public AdobeLibraryElement addElement(final AdobeAsset2 library, String name, String type, final byte[] content,
                                          final String contentType, final SuccessCallback<AdobeLibraryElement> success,
                                          ErrorCallback<AdobeLibraryException> error) {
        return addElement(library, name, type, content, contentType, null, success, error);
    }

    /** The same, with more fields of the element (such as its stock id) that the service keeps. */
    public AdobeLibraryElement addElement(final AdobeAsset2 library, String name, String type, final byte[] content,
                                          final String contentType, JSONObject fields,
                                          final SuccessCallback<AdobeLibraryElement> success, ErrorCallback<AdobeLibraryException> error) {
        // The caller's fields object is written into and sent as the body; id, name, type, created
        // and modified overwrite any values it held.
        JSONObject body = fields != null ? fields : new JSONObject();
        final AdobeLibraryElement element;
        try {
            long now = System.currentTimeMillis();
            body.put("id", UUID.randomUUID().toString());
            body.put("name", name);
            body.put("type", type);
            body.put("created", now);
            body.put("modified", now);
            // The local element is a copy of the body plus one rendition representation of
            // contentType; the POST body carries no representations.
            JSONObject local = new JSONObject(body.toString());
            local.put("representations", new JSONArray().put(new JSONObject().put("type", contentType).put("relationship", "rendition")));
            element = new AdobeLibraryElement(local, library.getLibraryId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        library.putElement(element);
        synchronized (this) {
            // Tracked like a new library, so loads keep the element until the POST answers and a
            // later load has started.
            pending.put(element.getElementId(), Integer.MAX_VALUE);
        }
        each(delegate -> delegate.onElementAdded(library, element.getElementId()));
        final String path = "/libraries/" + library.getLibraryId() + "/elements";
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, path, body, response -> {
            // The element is settled as soon as the POST answers, before its content is sent.
            settled(element.getElementId());
            StorageService storage = storage();
            if (storage == null) {
                if (error != null) {
                    error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorOffline));
                }
                return;
            }
            // The content goes up in a second PUT; success is called only after both requests
            // succeed, while a failure of either reaches error.
            storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT, path + "/" + element.getElementId() + "/content",
                    null, content, contentType, listener(r -> {
                        if (success != null) {
                            success.onSuccess(element);
                        }
                    }, error), new Handler(Looper.getMainLooper()));
        }, e -> {
            // A failed POST also settles the id, so the next load started after this drops the
            // element unless the service lists it.
            settled(element.getElementId());
            if (error != null) {
                error.onError(e);
            }
        });
        // Returned before any request answers.
        return element;
    }

    public void renameElement(final AdobeAsset2 library, final AdobeLibraryElement element, String name,
                              final SuccessCallback<AdobeLibraryElement> success, ErrorCallback<AdobeLibraryException> error) {
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // As with libraries, the local name and the delegates change before the request is sent.
        element.setName(name);
        each(delegate -> delegate.onElementUpdated(library, element.getElementId()));
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT,
                "/libraries/" + library.getLibraryId() + "/elements/" + element.getElementId(), body,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(element) : null, error);
    }

    public void removeElement(final AdobeAsset2 library, final AdobeLibraryElement element,
                              final SuccessCallback<AdobeLibraryElement> success, ErrorCallback<AdobeLibraryException> error) {
        library.removeElement(element);
        each(delegate -> delegate.onElementRemoved(library, element.getElementId()));
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodDELETE,
                "/libraries/" + library.getLibraryId() + "/elements/" + element.getElementId(), null,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(element) : null, error);
    }

    /** Moves an element to another library of the user. */
    public void moveElement(final AdobeLibraryElement element, final AdobeAsset2 from, final AdobeAsset2 to,
                            final SuccessCallback<AdobeLibraryElement> success, ErrorCallback<AdobeLibraryException> error) {
        JSONObject body = new JSONObject();
        try {
            body.put("library", to.getLibraryId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The element is moved between the local libraries first; delegates hear of its removal
        // from the source before its addition to the target.
        from.removeElement(element);
        to.putElement(element);
        each(delegate -> delegate.onElementRemoved(from, element.getElementId()));
        each(delegate -> delegate.onElementAdded(to, element.getElementId()));
        // The request goes to the source library's element path, with the target library's id in
        // the body.
        send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPOST,
                "/libraries/" + from.getLibraryId() + "/elements/" + element.getElementId() + "/move", body,
                success != null ? (SuccessCallback<HttpResponse>) response -> success.onSuccess(element) : null, error);
    }

    /** Replaces the content (an image) of an element; the service learns of it in the background. */
    public void updateElementContent(final AdobeAsset2 library, final AdobeLibraryElement element, byte[] content,
                                     String contentType, final SuccessCallback<AdobeLibraryElement> success,
                                     ErrorCallback<AdobeLibraryException> error) {
        // Delegates hear of the update before the storage check, so they hear it even when error
        // then reports offline.
        each(delegate -> delegate.onElementUpdated(library, element.getElementId()));
        StorageService storage = storage();
        if (storage == null) {
            if (error != null) {
                error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorOffline));
            }
            return;
        }
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodPUT, "/libraries/" + library.getLibraryId()
                + "/elements/" + element.getElementId() + "/content", null, content, contentType, listener(r -> {
                    if (success != null) {
                        success.onSuccess(element);
                    }
                }, error), new Handler(Looper.getMainLooper()));
    }

    /** Started in the folder that keeps the libraries' local files (see startWithFolder). */
    public synchronized boolean isStarted() {
        return started;
    }

    /** Starts the store in that folder; false when there is no such folder. */
    public synchronized boolean startWithFolder(String folder) throws AdobeLibraryException {
        // A null path, or one that is not an existing directory, leaves the store not started.
        started = folder != null && new java.io.File(folder).isDirectory();
        return started;
    }

    /** Reads bytes from the library service; the callbacks run on the network thread. */
    void fetch(String path, String query, final SuccessCallback<byte[]> success, final ErrorCallback<AdobeLibraryException> error) {
        StorageService storage = storage();
        // error must not be null here: the offline case calls it directly, while listener skips
        // null callbacks.
        if (storage == null) {
            error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorOffline));
            return;
        }
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, path, query, null, null,
                listener(response -> success.onSuccess(response.getData()), error), null);
    }

    private static HttpResponseListener listener(final SuccessCallback<HttpResponse> success,
                                                 final ErrorCallback<AdobeLibraryException> error) {
        // Null callbacks are skipped; every network failure becomes AdobeLibraryErrorNetwork, with
        // the network exception as cause.
        return new HttpResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (success != null) {
                    success.onSuccess(response);
                }
            }

            @Override
            public void onError(AdobeNetworkException exception) {
                if (error != null) {
                    error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorNetwork, exception));
                }
            }
        };
    }

    private void send(AdobeNetworkHttpRequestMethod method, String path, JSONObject body,
                      final SuccessCallback<HttpResponse> success, final ErrorCallback<AdobeLibraryException> error) {
        // Offline is reported at once on the caller's thread, and nothing is sent.
        StorageService storage = storage();
        if (storage == null) {
            if (error != null) {
                error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorOffline));
            }
            return;
        }
        // The body, if any, is sent as UTF-8 JSON text with no query; responses arrive on the main
        // looper.
        storage.send(method, path, null, body != null ? body.toString().getBytes(StandardCharsets.UTF_8) : null,
                "application/json", listener(success, error), new Handler(Looper.getMainLooper()));
    }
}
