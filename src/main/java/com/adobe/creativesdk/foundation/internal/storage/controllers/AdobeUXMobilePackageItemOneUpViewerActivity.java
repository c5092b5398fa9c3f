/*
 * Replaces the base viewer's folder lookup with a package load. loadItems builds the package's
 * page list from the data source type and the package's collection, and on completion wraps the
 * pages in PackageItems and builds a ViewPager. ItemAdapter gives each pager page its own
 * AssetPageController, which fetches a screen-sized PNG rendition of that page and decodes it
 * through the shared image worker. Selecting a page updates currentIndex and asset, retitles the
 * viewer and points the viewer controller at that page's controller.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.ErrorCallback;
import com.adobe.creativesdk.foundation.internal.storage.AssetListSource;
import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.internal.storage.model.services.StorageService;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackageCompletion;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AssetCallback;
import com.adobe.creativesdk.foundation.storage.AssetRenditionOptions;

import java.net.URI;
import java.util.List;

/**
 * The one-up viewer of a mobile app's package (a composition, a drawing, a sketch, a mix): its
 * pages side by side in a pager, each zoomable, from EXTRA_ITEM_INDEX on. EXTRA_ASSET_HREF is the
 * package's path, EXTRA_DATA_SOURCE_TYPE the app's AdobeAssetDataSourceType name and
 * EXTRA_COLLECTION_TITLE, when given, the title shown for every page.
 */
public class AdobeUXMobilePackageItemOneUpViewerActivity extends AdobeUXAssetOneUpViewerActivity {

    public static final String EXTRA_DATA_SOURCE_TYPE = "DATA_SOURCE_TYPE";
    public static final String EXTRA_COLLECTION_TITLE = "COLLECTION_TITLE";

    /** The package on screen with the title of the collection that it is shown as. */
    public static class PackageCollection {
        private final AdobeAssetPackagePages pages;
        private final String title;

        PackageCollection(AdobeAssetPackagePages pages, String title) {
            this.pages = pages;
            this.title = title;
        }

        public AdobeAssetPackagePages getPackage() {
            return pages;
        }

        /** null when the collection has no title of its own */
        public String getTitle() {
            return title;
        }
    }

    /** The pages that the viewer pages through. */
    public static class PackageItems {
        private final PackageCollection collection;

        PackageItems(PackageCollection collection) {
            this.collection = collection;
        }

        public PackageCollection getCollection() {
            return collection;
        }

        public int getCount() {
            // A package whose page list is null counts as having no pages.
            List<AdobeAssetFile> pages = collection.getPackage().getPages();
            return pages != null ? pages.size() : 0;
        }

        public AdobeAssetFile getItemAt(int index) {
            // An index out of range, including any index when there are no pages, gives null
            // instead of throwing.
            return index >= 0 && index < getCount() ? collection.getPackage().getPages().get(index) : null;
        }
    }

    /**
     * Null until the package has loaded. showPages and the adapter read it only after that point.
     */
    protected PackageItems packageItems;
    private ViewPager itemPager;

    @Override
    protected void loadItems(String href) {
        // Unlike the base viewer, this does not check for a storage service.
        if (href == null) {
            showMessage(getString(R.string.adobe_csdk_asset_page_load_error));
            return;
        }
        String type = getIntent().getStringExtra(EXTRA_DATA_SOURCE_TYPE);
        // Without a data source type, the package is read as compositions. A type name that is not
        // an AdobeAssetDataSourceType constant makes valueOf throw.
        final AdobeAssetPackagePages pages = AssetListSource.create(
                type != null ? AdobeAssetDataSourceType.valueOf(type) : AdobeAssetDataSourceType.AdobeAssetDataSourceCompositions,
                AdobeStorageResourceCollection.collectionFromHref(URI.create(StorageService.encodePath(href))), null);
        pages.load(new AdobeAssetPackageCompletion() {
            @Override
            public void onCompletion() {
                // The collection title is null when the intent carries none.
                packageItems = new PackageItems(new PackageCollection(pages, getIntent().getStringExtra(EXTRA_COLLECTION_TITLE)));
                showPages();
            }
        }, new ErrorCallback<AdobeCSDKException>() {
            @Override
            public void onError(AdobeCSDKException error) {
                showMessage(getString(R.string.adobe_csdk_asset_page_load_error));
            }
        });
    }

    private void showPages() {
        itemPager = new AssetViewerViewPager(this);
        // The pager is made in code, so it is given an id, which Android needs to save and restore
        // a view's state.
        itemPager.setId(R.id.adobe_csdk_oneup_item_pager);
        itemPager.setPageTransformer(false, new PhotoPageTransformer());
        itemPager.setAdapter(new ItemAdapter());
        itemPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showItemAt(position);
            }
        });
        contentView.addView(itemPager);
        // Clamps the start index into the page range. With 5 pages an index of 9 becomes 4. With
        // no pages it becomes max(0, -1) = 0, where getItemAt gives null and the title is left
        // unchanged.
        currentIndex = Math.max(0, Math.min(currentIndex, packageItems.getCount() - 1));
        itemPager.setCurrentItem(currentIndex);
        // setCurrentItem does not report a page that is already current, such as 0, so the first
        // page is shown here by hand.
        showItemAt(currentIndex);
    }

    private void showItemAt(int index) {
        currentIndex = index;
        // May be null, so updateTitle below runs only for a real page.
        asset = packageItems.getItemAt(index);
        // Looks the page up by the position tag that instantiateItem sets. When the pager has not
        // made that page yet the lookup gives null, and the viewer controller has no child until
        // instantiateItem supplies one.
        View page = itemPager.findViewWithTag(index);
        viewerController.setChildController(page != null ? (AssetPageController) page.getTag(R.id.adobe_csdk_oneup_item_pager) : null);
        if (asset != null) {
            updateTitle();
        }
    }

    /** One zoomable page (fragment_vertical_pager) for each page of the package. */
    private class ItemAdapter extends PagerAdapter implements AssetViewerControllerSource {

        @Override
        public int getCount() {
            return packageItems.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(AdobeUXMobilePackageItemOneUpViewerActivity.this)
                    .inflate(R.layout.fragment_vertical_pager, container, false);
            final AssetPageController controller = new AssetPageController();
            controller.setView(view);
            controller.setContext(AdobeUXMobilePackageItemOneUpViewerActivity.this);
            controller.setDisplayMetrics(getResources().getDisplayMetrics());
            controller.initialize();
            controller.setControllerSource(this);
            // The plain tag holds the position for findViewWithTag in showItemAt, and the keyed
            // tag holds the page's controller.
            view.setTag(position);
            view.setTag(R.id.adobe_csdk_oneup_item_pager, controller);
            // Covers the case where showItemAt ran before this page existed and so found no view
            // for it.
            if (position == currentIndex) {
                viewerController.setChildController(controller);
            }
            // Without a signed-in user and a network, the page shows a placeholder and no
            // rendition is requested.
            if (!canLoadRenditions()) {
                controller.showPlaceholder();
            } else {
                controller.showProgress();
                // The rendition is requested at the screen's size in pixels.
                AssetRenditionOptions options = new AssetRenditionOptions(
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                packageItems.getItemAt(position).getRendition(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, options,
                        new AssetCallback<byte[], AdobeAssetException>() {
                            @Override
                            public void onCompletion(byte[] data) {
                                // The cache key joins the page's href and its position with "#",
                                // so each page decodes under its own key. A successful decode sets
                                // the drawable, and a failed one shows the error.
                                imageWorker.loadImage(packageItems.getItemAt(position).getHref() + "#" + position, data,
                                        controller::setImageDrawable, error -> controller.showError());
                            }

                            @Override
                            public void onError(AdobeAssetException error) {
                                controller.showError();
                            }

                            @Override
                            public void onCancellation() {
                                // A cancelled download ends the same way as a failed one.
                                controller.showError();
                            }

                            @Override
                            public void onProgress(double fractionDone) {
                            }
                        });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object here is the view to
            // remove, and isViewFromObject compares the two by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public AssetViewerController getController() {
            return viewerController;
        }
    }
}
