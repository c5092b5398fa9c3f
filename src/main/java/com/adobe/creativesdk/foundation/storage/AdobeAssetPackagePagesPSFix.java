/*
 * Builds the page list of a PSFix package once the base class has loaded its composite. load wraps
 * the caller's completion in its own, so the base load runs first and the page scan runs inside
 * its completion. The scan orders the composite's nodes by index and picks one rendition component
 * per node. It wraps each pick in an AdobeAssetPSFixPage that refers back to this package and
 * stores the result in the inherited pages list before the caller's completion fires. Errors go to
 * the base load through the unchanged error callback.
 */
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxComponent;
import com.adobe.creativesdk.foundation.adobeinternal.storage.dcx.DcxNode;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSFixPage;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AdobeAssetPackagePagesPSFix extends AdobeAssetPackagePages
{
    /**
     * Does not call any initialization code. Use the other constructor!
     *
     */
    protected AdobeAssetPackagePagesPSFix()
    {
    }

    /**
     * Creates the package from its two resource collections.  Initialization happens when the load() method is called.
     */
    public AdobeAssetPackagePagesPSFix(AdobeStorageResourceCollection renditionsFolder, AdobeStorageResourceCollection thumbnailsFolder)
    {
        super(renditionsFolder, thumbnailsFolder);
    }

    /**
     * Initializes this asset package with its contents.
     *
     * @param completion Invoked upon completion of the operation.
     * @param error Error callback passed on to the base implementation.
     */
    @Deprecated
    @Override
    public void load(final AdobeAssetPackageCompletion completion,
                  final ErrorCallback<AdobeCSDKException> error)
    {
        // Captured because inside the anonymous completion this names the completion, and each
        // page needs the package itself.
        final AdobeAssetPackagePagesPSFix self = this;

        super.load(new AdobeAssetPackageCompletion() {
            @Override
            public void onCompletion()
            {
                Map<String, DcxNode> availableResources = null;

                // A missing composite leaves availableResources null, so no pages are built and
                // the existing page list is kept.
                if (getComposite() != null)
                {
                    availableResources = getComposite().getNodesById();
                }

                ArrayList<AdobeAssetFile> loadedPages = new ArrayList<AdobeAssetFile>();

                if (availableResources != null)
                {
                    ArrayList<String> keys = new ArrayList<String>(availableResources.keySet());
                    final Map<String, DcxNode>resources = availableResources;

                    // Map key order carries no meaning, so ids are sorted by ascending node index;
                    // a node at index 2 is processed after one at index 0, whatever their ids.
                    Collections.sort(keys, new Comparator<String>() {
                        @Override
                        public int compare(String keyA, String keyB) {
                            DcxNode dcxPageA = resources.get(keyA);
                            DcxNode dcxPageB = resources.get(keyB);

                            return Long.valueOf(dcxPageA.getIndex()).compareTo(Long.valueOf(dcxPageB.getIndex()));
                        }
                    });

                    // Iterate over components and create AdobeAssetFile for recognized renditions
                    for (String componentId : keys)
                    {
                        DcxNode dcxPage = availableResources.get(componentId);
                        DcxComponent renditionRepresentation = null;
                        List<DcxComponent> availableLocalRepresentations = getComposite().getComponentsOf(dcxPage);

                        // Take the first primary rendition of a supported type or the first plain rendition
                        for (DcxComponent localRepresentation : availableLocalRepresentations)
                        {
                            // Components are checked in list order, and the first one that is
                            // either a supported primary or any rendition wins, so a rendition
                            // listed before the primary is chosen. Components with no relationship
                            // are skipped.
                            if (localRepresentation.getRelationship() != null)
                            {
                                if ((localRepresentation.getRelationship().equals("primary")) && (getSupportedRenditionTypes().contains(localRepresentation.getType())))
                                {
                                    renditionRepresentation = localRepresentation;
                                    break;
                                }
                                else if (localRepresentation.getRelationship().equals("rendition"))
                                    {
                                    renditionRepresentation = localRepresentation;
                                    break;
                                }
                            }
                        }

                        // Nodes with no qualifying component produce no page. The page number is
                        // the node index plus one, so index 0 becomes page 1.
                        if (renditionRepresentation != null)
                        {
                            // Create new catalog page
                            AdobeAssetPSFixPage renditionPage = new AdobeAssetPSFixPage(dcxPage.getName(), (1 + (int) dcxPage.getIndex()), renditionRepresentation, self);
                            // Each cover is inserted at the front, so with covers at indices 0 and
                            // 2 and a plain page at 1, the list ends as [2, 0, 1].
                            if (dcxPage.isCover() == true)
                            {
                                loadedPages.add(0, renditionPage);
                            }
                            else
                            {
                                loadedPages.add(renditionPage);
                            }
                        }

                    }
                }

                // An empty scan does not clear the pages a previous load produced.
                if (!loadedPages.isEmpty())
                {
                    pages = loadedPages;
                }


                // Complete with no error
                if (completion != null)
                    completion.onCompletion();
            }
        }, error);
    }

    @Override
    public boolean equals(Object o)
    {
        // Only another PSFix package can be equal; the base class compares the rest.
        if (!(o instanceof AdobeAssetPackagePagesPSFix)) return false;
        return super.equals(o);
    }

    @Override
    public int hashCode()
    {
        // Every instance returns the same constant, which agrees with any equals result; with
        // assertions enabled the call fails instead.
        assert false : "hashCode not designed";
        return 42;
    }
}
