package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobePhoto;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAssetRendition;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;
import com.adobe.creativesdk.foundation.storage.AdobePhotoException;

import java.util.ArrayList;

public abstract class PhotoGridController extends y {
    public PhotoGridController(Context context) {
        super(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView.ItemDecoration a(RecyclerView recyclerView, Context context) {
        return new com.adobe.creativesdk.foundation.internal.storage.controllers.utils.d(4, a());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected View a(Context context) {

        View photosGridView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.adobe.creativesdk.foundation.a.a_2.g.adobe_storage_assets_gridview, new FrameLayout(context));
        f_3 = (SwipeRefreshLayout) photosGridView.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_gridview_swipe_refresh_layout);
        d_3 = (RecyclerView) photosGridView.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_storage_assetbrowser_StaggeredGridView);
        d_3.setTag(com.adobe.creativesdk.foundation.a.a_2.f.adobe_csdk_AUTOMATION_PHOTOS_ASSET_RECYCLER_VIEW, "PHOTOS_ASSET_RECYCLER_VIEW");

        return photosGridView;
    }

    @Override
    public void a(q cell) {
        int position = cell.g();
        com.adobe.creativesdk.foundation.internal.storage.a_2 item = g_3.b(position);
        AdobePhoto photo = (AdobePhoto) item.g;

        if ((photo != null) && photo instanceof AdobePhotoAsset && com.adobe.creativesdk.foundation.internal.storage.n.e()) {
            AdobePhotoAsset assetPhoto = (AdobePhotoAsset) photo;
            if (cell.k()) {
                cell.b(false);
                com.adobe.creativesdk.foundation.internal.storage.n.b(assetPhoto);
            } else {
                cell.b(true);
                com.adobe.creativesdk.foundation.internal.storage.n.a(assetPhoto);
            }
        }
    }


    @Override
    protected boolean a(com.adobe.creativesdk.foundation.internal.storage.a_2 item) {
        if (item.g instanceof AdobePhotoAsset) {
            AdobePhotoAsset photo = (AdobePhotoAsset) item.g;
            if (com.adobe.creativesdk.foundation.internal.storage.n.c(photo)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean a(com.adobe.creativesdk.foundation.internal.storage.a_2 item, AdobeAssetFileRenditionType size, com.adobe.creativesdk.foundation.storage.g options, final com.adobe.creativesdk.foundation.storage.av<Bitmap, AdobeCSDKException> callback) {

        String collectionId = item.a;
        if (item.g instanceof AdobePhotoCollection) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.g;
            if (collection.j() != null)
                collectionId = collection.j().b();
        }

        Bitmap bitmap = a(collectionId, size, options);
        if (bitmap != null) {
            callback.a(bitmap);
        } else {
            final String itemKey = collectionId;
            final com.adobe.creativesdk.foundation.storage.av<byte[], AdobePhotoException> assetCallback = new com.adobe.creativesdk.foundation.storage.av<byte[]
                    , AdobePhotoException>() {

                @Override
                public void a(byte[] data) {
                    PhotoGridController.this.a(data, itemKey, size, options, new com.adobe.creativesdk.foundation.b<Bitmap>() {
                        @Override
                        public void a(Bitmap bitmap) {
                            callback.a(bitmap);
                        }
                    }, new com.adobe.creativesdk.foundation.c<AdobeAssetException>() {
                        @Override
                        public void a_(AdobeAssetException data) {
                            callback.a_(data);
                        }
                    });

                }

                @Override
                public void a() {
                    callback.a();
                }

                @Override
                public void a(double v) {
                    callback.a(v);
                }

                @Override
                public void a_(AdobePhotoException adobePhotoException) {
                    callback.a_(adobePhotoException);
                }
            };

            if (item.g instanceof AdobePhotoCollection)
                com.adobe.creativesdk.foundation.internal.storage.i.a((AdobePhotoCollection) item.g, assetCallback);
            else if (item.g instanceof AdobePhotoAsset) {
                AdobePhotoAsset photo = (AdobePhotoAsset) item.g;
                AdobePhotoAssetRendition photoRendition = (AdobePhotoAssetRendition) photo.m().get("thumbnail2x");
                if(photoRendition != null) {
                    photo.a(photoRendition, assetCallback);
                }
                else {
                    callback.a(null);
                }
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected RecyclerView b(Context context) {
        return d_3;
    }

    @Override
    void b(com.adobe.creativesdk.foundation.internal.storage.a_2 item) {
        if (item.g instanceof AdobePhotoAsset) {
            AdobePhotoAsset asset = (AdobePhotoAsset) item.g;
            asset.n();
        }
    }

    @Override
    protected RecyclerView.LayoutManager d(Context context) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(com.adobe.creativesdk.foundation.internal.utils.m.a(a()), StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        return staggeredGridLayoutManager;
    }

    @Override
    public boolean p() {
        return false;
    }


    protected abstract class PhotoGridAdapter extends y.a_2 {
        ArrayList<AdobePhoto> photos;

        public PhotoGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int a() {
            return (getPhotos() != null) ? getPhotos().size() : 0;
        }

        @Override
        protected com.adobe.creativesdk.foundation.internal.storage.a_2 a(int position) {
            ArrayList<AdobePhoto> photos = getPhotos();
            return (photos != null && position >= 0 && position < photos.size()) ? toAssetItem(photos.get(position)) : null;
        }

        /**
         * Creates a new cell inflated into the given parent.
         *
         * @param parent The parent View for the new cell.
         * @param i      - Not used.
         * @return The new cell.
         */
        @Override
        protected q a(ViewGroup parent, int i) {
            com.adobe.creativesdk.foundation.internal.storage.controllers.c cell = new com.adobe.creativesdk.foundation.internal.storage.controllers.c();
            cell.a(PhotoGridController.this.a().getLayoutInflater()
                    , com.adobe.creativesdk.foundation.a.a_2.g.adobe_generic_staggered_assetviewcell, parent);

            setupCell(cell);
            return cell;
        }

        /**
         * Retrieve the Id of the photo.
         *
         * @param photo - The photo for which the key is required.
         * @return The key for the photo.
         */
        protected String getPhotoKey(AdobePhoto photo) {
            String assetKey = null;
            if (photo instanceof AdobePhotoCollection) {
                AdobePhotoCollection collection = (AdobePhotoCollection) photo;
                assetKey = collection.i();
            } else if (photo instanceof AdobePhotoAsset) {
                AdobePhotoAsset asset = (AdobePhotoAsset) photo;
                assetKey = asset.h();
            }
            return assetKey;
        }

        protected abstract ArrayList<AdobePhoto> getPhotos();

        /**
         * Hook to let derived cells to set common elements of the cell. Add any listeners common to
         * all cells to this method.
         *
         * @param cell - The cell to setup.
         */
        protected void setupCell(com.adobe.creativesdk.foundation.internal.storage.controllers.c cell) {
        }

        @Override
        protected boolean b(com.adobe.creativesdk.foundation.internal.storage.a_2 photo) {
            return true;
        }


        @Override
        protected boolean a(com.adobe.creativesdk.foundation.internal.storage.a_2 item) {
            return false;
        }

        /**
         * Refreshes the selection state of a cell that still shows the given photo asset.
         *
         * @param assetViewCell - The asset cell to customize.
         * @param item          - The item related to the cell.
         * @return True if the item has been updated.
         */
        @Override
        protected boolean a(q assetViewCell, com.adobe.creativesdk.foundation.internal.storage.a_2 item) {
            boolean isUpdated = false;
            if (item.g instanceof AdobePhotoAsset) {
                String cellItemId = assetViewCell.m();
                String itemId = item.a;
                if (cellItemId != null && itemId != null && cellItemId.equalsIgnoreCase(itemId)) {
                    if (com.adobe.creativesdk.foundation.internal.storage.n.e()) {
                        boolean isSelected = assetViewCell.k();
                        boolean shouldBeSelected = PhotoGridController.this.a(item);
                        if (isSelected != shouldBeSelected)
                            assetViewCell.b(shouldBeSelected);
                    }
                    isUpdated = true;
                }
            }

            return isUpdated;
        }

        com.adobe.creativesdk.foundation.internal.storage.a_2 toAssetItem(AdobePhoto photo) {
            com.adobe.creativesdk.foundation.internal.storage.a_2 item = new com.adobe.creativesdk.foundation.internal.storage.a_2();
            item.g = photo;
            item.a = photo.b();
            item.b = getPhotoKey(photo);
            item.c = photo.e();
            item.d = photo.f();
            item.e = (photo instanceof AdobePhotoAsset) ?  ((AdobePhotoAsset)photo).i() : null;

            return item;
        }

        @Override
        protected void b() {
            this.photos = null;
        }
    }
}
