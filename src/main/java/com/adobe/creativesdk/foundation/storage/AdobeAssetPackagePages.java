/*
 * Loads a package's manifest from the storage service and turns it into page files. load() fetches
 * /files plus the package path and parses the reply into the DcxComposite kept in composite;
 * loadPages then builds the pages from it. Subclasses choose the page class by overriding
 * createPage, and getSupportedRenditionTypes decides which primary components qualify. getPages
 * and getComposite return null until a load succeeds.
 */
package com.adobe.creativesdk.foundation.storage;

import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComposite;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpRequestMethod;
import com.adobe.creativesdk.foundation.internal.net.HttpResponse;
import com.adobe.creativesdk.foundation.internal.net.HttpResponseListener;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSharedPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A package (composite) in the cloud whose nodes are pages. load() reads its manifest and makes
 * one page file per node, in index order with the cover first, from the node's first primary
 * component of a supported type or its first rendition component.
 */
public class AdobeAssetPackagePages extends AdobeAsset {

    /**
     * Replaced as a whole on each successful load; a reply that fails to parse leaves the previous
     * list in place.
     */
    protected ArrayList<AdobeAssetFile> pages;
    /**
     * Transient, so a deserialized package has no manifest until load() runs again.
     */
    private transient DcxComposite composite;

    protected AdobeAssetPackagePages() {
    }

    protected AdobeAssetPackagePages(AdobeStorageResourceCollection collection, AdobeStorageResourceCollection parentCollection) {
        this.href = collection.getHref();
        // A package with no parent collection gets a null parentHref.
        this.parentHref = parentCollection != null ? parentCollection.getHref() : null;
        this.GUID = collection.getGUID();
        this.name = collection.getName();
        this.creationDate = collection.getCreationDate();
        this.modificationDate = collection.getModificationDate();
    }

    public void attachCloud(AdobeCloud cloud) {
        setCloud(cloud);
    }

    public DcxComposite getComposite() {
        return composite;
    }

    public ArrayList<AdobeAssetFile> getPages() {
        return pages;
    }

    /** The mime types of the components that can be shown as a page. */
    public List<String> getSupportedRenditionTypes() {
        return Arrays.asList("image/png", "image/jpeg", "image/jpg");
    }

    /** The address of the package's cover image. */
    public URI getThumbnailHref() {
        StorageService storage = getStorage();
        // With no storage service the prefix is empty, which gives a relative address of the form
        // /rendition plus the path plus ?page=0.
        return URI.create((storage != null ? storage.getEndpoint() : "") + "/rendition" + href.getRawPath() + "?page=0");
    }

    /** Makes the page of one node; each kind of package makes its own kind of page. */
    protected AdobeAssetFile createPage(String pageName, int pageNumber, DcxComponent component) {
        return new AdobeAssetSharedPage(pageName, pageNumber, component, this);
    }

    public void load(final AdobeAssetPackageCompletion completion, final ErrorCallback<AdobeCSDKException> error) {
        StorageService storage = getStorage();
        // With no storage service no request is sent, and the error callback runs at once on the
        // caller's thread. error is called without a null check here and in the replies;
        // completion may be null.
        if (storage == null) {
            error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorOffline));
            return;
        }
        storage.send(AdobeNetworkHttpRequestMethod.AdobeNetworkHttpRequestMethodGET, "/files" + href.getRawPath(),
                null, null, null, new HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        try {
                            // A reply that is not valid JSON reports UnexpectedResponse and
                            // returns before pages changes or completion runs.
                            composite = new DcxComposite(new JSONObject(response.getDataString()));
                        } catch (JSONException e) {
                            error.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorUnexpectedResponse, null, e));
                            return;
                        }
                        // pages is set before completion runs, so the callback can read getPages.
                        pages = loadPages();
                        if (completion != null) {
                            completion.onCompletion();
                        }
                    }

                    @Override
                    public void onError(AdobeNetworkException exception) {
                        error.onError(AdobeAssetFile.toAssetException(exception));
                    }
                }, new Handler(Looper.getMainLooper()));
    }

    private ArrayList<AdobeAssetFile> loadPages() {
        final Map<String, DcxNode> nodes = composite.getNodesById();
        // Node ids are sorted by node index. Collections.sort is stable, so nodes with equal
        // indexes keep the order in which the map gave their keys.
        List<String> keys = new ArrayList<>(nodes.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.valueOf(nodes.get(a).getIndex()).compareTo(nodes.get(b).getIndex());
            }
        });
        ArrayList<AdobeAssetFile> loaded = new ArrayList<>();
        for (String key : keys) {
            DcxNode node = nodes.get(key);
            DcxComponent chosen = null;
            // Takes the first component, in the order getComponentsOf gives, that is either a
            // primary of a supported type or any rendition. A primary of type image/tiff followed
            // by a rendition picks the rendition.
            for (DcxComponent component : composite.getComponentsOf(node)) {
                if (("primary".equals(component.getRelationship()) && getSupportedRenditionTypes().contains(component.getType()))
                        || "rendition".equals(component.getRelationship())) {
                    chosen = component;
                    break;
                }
            }
            // A node with no such component makes no page, so the list can hold fewer pages than
            // there are nodes.
            if (chosen != null) {
                // Page numbers are one-based: node index 0 becomes page 1.
                AdobeAssetFile page = createPage(node.getName(), 1 + (int) node.getIndex(), chosen);
                if (node.isCover()) {
                    // A cover goes to the front. With indexes 0, 1 and 2 and node 2 the cover, the
                    // pages come out as 3, 1, 2. With several covers, the last one seen ends up
                    // first.
                    loaded.add(0, page);
                } else {
                    loaded.add(page);
                }
            }
        }
        return loaded;
    }
}
