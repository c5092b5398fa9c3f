/*
 * Holds one design library: its id, name, sharing flags, modification time and element list,
 * filled from the library service's JSON or created locally. update, putElement, removeElement and
 * the element getters lock this object, so the list can change on one thread while another reads
 * it. The element getters return new lists. Renditions and representation content are fetched
 * through LibraryStore's shared fetch, written under a library-renditions folder in the cache, and
 * reported through a handler.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.storage.library.MutableLibraryComposite;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.internal.context.AdobeApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.storage.model.library.LibraryRepresentation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A design library of the user: its id, name, elements and how it is shared. */
public class AdobeAsset2 implements LibraryItem, AdobeLibraryComposite, MutableLibraryComposite {

    /**
     * Set once by either constructor; element ids given to new elements, the composite id and the
     * rendition paths are all keyed by it.
     */
    private final String libraryId;
    private String name;
    /**
     * Guarded by this object's lock; only update, putElement and removeElement change it.
     */
    private final ArrayList<AdobeLibraryElement> elements = new ArrayList<>();
    private boolean shared;
    private boolean readOnly;
    private boolean bookmarked;
    /**
     * Milliseconds. Set to the current time by the local constructor and by each put or remove,
     * and set to the service's value, or 0 when it is absent, in update.
     */
    private long modified;

    public AdobeAsset2(String libraryId, String name) {
        this.libraryId = libraryId;
        this.name = name;
        // A new local library starts private, writable and not bookmarked.
        this.shared = false;
        this.readOnly = false;
        this.bookmarked = false;
        this.modified = System.currentTimeMillis();
    }

    /** A library as the library service lists it: {id, name, shared, readOnly, bookmarked, elements}. */
    public AdobeAsset2(JSONObject json) {
        // optString yields an empty string rather than null when "id" is missing.
        libraryId = json.optString("id");
        update(json);
    }

    /** Takes the service's newer state of this library. */
    synchronized void update(JSONObject json) {
        // Replaces every field rather than merging: a key missing from the JSON resets its field
        // to the empty string, false or 0.
        name = json.optString("name");
        shared = json.optBoolean("shared");
        readOnly = json.optBoolean("readOnly");
        bookmarked = json.optBoolean("bookmarked");
        modified = json.optLong("modified");
        // The element list is rebuilt from scratch, so elements added locally by putElement are
        // dropped unless the JSON has them too.
        elements.clear();
        JSONArray list = json.optJSONArray("elements");
        // A missing "elements" array leaves the library empty; each element is built with this
        // library's id.
        for (int i = 0; list != null && i < list.length(); i++) {
            elements.add(new AdobeLibraryElement(list.optJSONObject(i), libraryId));
        }
    }

    public String getLibraryId() {
        return libraryId;
    }

    public String getName() {
        return name;
    }

    /** The name shown here; rename() also tells the library service. */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void rename(String name) throws AdobeLibraryException {
        // A read-only library refuses with BadParameter before anything is sent to the service.
        if (readOnly) {
            throw new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorBadParameter);
        }
        // The rename goes to LibraryStore with no callbacks; this method itself does not assign
        // the local name field.
        LibraryStore.getSharedInstance().renameLibrary(this, name, null, null);
    }

    @Override
    public boolean needsRecovery() {
        // A null or blank name, such as "  ", marks the library as needing recovery.
        return name == null || name.trim().isEmpty();
    }

    @Override
    public String getCompositeId() {
        return libraryId;
    }

    @Override
    public boolean isSubscribed() {
        return bookmarked;
    }

    @Override
    public AdobeCollaborationType getCollaborationType() {
        // Only these two types are produced: a shared library counts as shared with the user, and
        // any other as private.
        return shared ? AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER
                : AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_PRIVATE;
    }

    /** The number of elements of the library; the filter names no element types here, so all count. */
    public int getElementCount(AdobeAssetDesignLibraryItemFilterType filter) {
        return getElementCount();
    }

    public synchronized int getElementCount() {
        return elements.size();
    }

    public long getModified() {
        return modified;
    }

    public synchronized ArrayList<AdobeLibraryElement> getElements() {
        // Returns a copy, so callers can iterate while update or putElement changes the list.
        return new ArrayList<>(elements);
    }

    public synchronized ArrayList<AdobeLibraryElement> getElements(AdobeLibraryElementFilter filter) {
        // Builds a new list of the accepted elements, in list order.
        ArrayList<AdobeLibraryElement> result = new ArrayList<>();
        for (AdobeLibraryElement element : elements) {
            if (filter.accepts(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public synchronized AdobeLibraryElement getElementWithId(String elementId) {
        for (AdobeLibraryElement element : elements) {
            // Linear search by element id; the first match wins.
            if (element.getElementId().equals(elementId)) {
                return element;
            }
        }
        return null;
    }

    synchronized void putElement(AdobeLibraryElement element) {
        // Replacing by id keeps at most one element per id, and the replacement moves to the end
        // of the list.
        AdobeLibraryElement old = getElementWithId(element.getElementId());
        if (old != null) {
            elements.remove(old);
        }
        elements.add(element);
        modified = System.currentTimeMillis();
    }

    synchronized void removeElement(AdobeLibraryElement element) {
        // If no element has that id, remove(null) changes nothing, yet the modification time still
        // moves forward.
        elements.remove(getElementWithId(element.getElementId()));
        modified = System.currentTimeMillis();
    }

    public ArrayList<LibraryRepresentation> getRepresentations(AdobeLibraryElement element) {
        // Reads the element's own list; the library's state is not consulted.
        return element.getRepresentations();
    }

    /** The local file of an element's rendition of that size when it was fetched before, else null. */
    public String getRenditionPath(String elementId, int size, boolean fullSize) {
        // Full-size renditions use size 0 in the file name, the same as the downloading overload,
        // so "e1" at 256 maps to "e1-256.png" and at full size to "e1-0.png".
        File file = renditionFile(elementId, fullSize ? 0 : size);
        return file.exists() ? file.getPath() : null;
    }

    /** Fetches an element's rendition (fit in size pixels, or whole) to a local file; gives its path. */
    public void getRenditionPath(String elementId, int size, boolean fullSize, SuccessCallback<String> success,
                                 ErrorCallback<AdobeLibraryException> error, Handler handler) {
        // The query "size=<n>" asks for a fitted rendition; with fullSize no query is sent.
        String path = "/libraries/" + libraryId + "/elements/" + elementId + "/rendition";
        download(path, fullSize ? null : "size=" + size, renditionFile(elementId, fullSize ? 0 : size), success, error, handler);
    }

    /** Fetches the content of a representation to a local file; false when it has nowhere to fetch from. */
    public boolean getRepresentationContentPath(LibraryRepresentation representation, SuccessCallback<String> success,
                                                ErrorCallback<AdobeLibraryException> error, Handler handler) {
        if (representation.href == null) {
            return false;
        }
        // The file name comes from the href's hash code in hex plus "-content", so the same href
        // always maps to the same file.
        String name = Integer.toHexString(representation.href.toString().hashCode()) + "-content";
        download(representation.href.toString(), null, new File(cacheDir(), name), success, error, handler);
        return true;
    }

    /**
     * Reads the content of the element's first representation from the library service, waiting
     * for it; null when the element has none or it can't be read.
     */
    public String getRepresentationContent(AdobeLibraryElement element) {
        if (element.getRepresentations().isEmpty()) {
            return null;
        }
        // A one-element array lets the callback lambda hand the text back to the waiting thread.
        final String[] content = {null};
        final CountDownLatch done = new CountDownLatch(1);
        LibraryStore.getSharedInstance().fetch(element.getRepresentations().get(0).href.toString(), null, data -> {
            content[0] = new String(data, StandardCharsets.UTF_8);
            done.countDown();
        }, e -> done.countDown());
        try {
            // Waits up to 30 seconds, blocking the calling thread; after a timeout or an error
            // callback, content stays null.
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; whatever arrived, possibly
            // null, is returned.
            Thread.currentThread().interrupt();
        }
        return content[0];
    }

    private void download(String path, String query, final File file, final SuccessCallback<String> success,
                          final ErrorCallback<AdobeLibraryException> error, Handler handler) {
        // Callbacks run on the given handler, or on the main thread when handler is null.
        final Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        LibraryStore.getSharedInstance().fetch(path, query, data -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                // A failed write deletes the partial file, so the synchronous getRenditionPath
                // will not report it, and reports a network error.
                file.delete();
                target.post(() -> error.onError(new AdobeLibraryException(AdobeLibraryErrorCode.AdobeLibraryErrorNetwork, e)));
                return;
            }
            // Success reports the file's path only after the stream has been closed.
            target.post(() -> success.onSuccess(file.getPath()));
        }, e -> target.post(() -> error.onError(e)));
    }

    private File renditionFile(String elementId, int size) {
        return new File(cacheDir(), elementId + "-" + size + ".png");
    }

    private static File cacheDir() {
        android.content.Context context = AdobeApplicationContextHolder.getSharedHolder().getApplicationContext();
        // Falls back to the JVM temp directory when no application context is held; mkdirs runs on
        // each call and does nothing harmful when the folder already exists.
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "library-renditions");
        dir.mkdirs();
        return dir;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }
}
