package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.storage.controllers.common.ReusableImageBitmapWorker;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobePhoto;
import com.adobe.creativesdk.foundation.storage.AdobePhotoCollection;

import java.util.ArrayList;

public class PhotoCollectionController extends PhotoGridController {
    private ReusableImageBitmapWorker bitmapWorker;
    private com.adobe.creativesdk.foundation.internal.storage.i dataSource;
    private PhotoCollectionAdapter adapter;
    private int selectedPosition = -1;

    public PhotoCollectionController(Context context) {
        super(context);
    }

    @Override
    protected Bitmap a(String collectionId, AdobeAssetFileRenditionType size, com.adobe.creativesdk.foundation.storage.g options) {
        BitmapDrawable bd = this.bitmapWorker.a(collectionId + size.ordinal() + options.b + options.a);
        return (bd != null) ? bd.getBitmap() : null;
    }


    protected com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.a_2 createCollectionCommand(AdobePhotoCollection collection) {
        com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.e pageCommand = new com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c.e();
        pageCommand.a(collection.b());
        pageCommand.b(collection.i());
        pageCommand.c(collection.h().b());
        pageCommand.d(collection.h().i());
        return pageCommand;
    }

    @Override
    protected void a(int position) {
        com.adobe.creativesdk.foundation.internal.storage.a_2 item = g_3.a(position);
        if ((item != null) && (item.g != null) && (item.g instanceof AdobePhotoCollection)) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.g;
            bj listener = b_3.get();
            if (listener != null) {
                listener.a(createCollectionCommand(collection));
            }
        }
    }

    @Override
    protected void a(int position, View view) {

        com.adobe.creativesdk.foundation.internal.storage.a_2 item = g_3.a(position);
        if(item != null) {
            AdobePhotoCollection collection = (AdobePhotoCollection) item.g;
            bj listener = b_3.get();
            if (listener != null) {
                listener.a(collection, view);
            }
        }
    }

    public void setBitmapWorker(ReusableImageBitmapWorker bitmapWorker) {
        this.bitmapWorker = bitmapWorker;
    }

    public void setDataSource(com.adobe.creativesdk.foundation.internal.storage.i dataSource) {
        this.dataSource = dataSource;
    }

    public void applyFilter(String filter) {
        adapter.filterEnabled = true;
        adapter.filterText = filter;
        b();
    }


    @Override
    protected boolean a(Bitmap bitmap, String collectionId, AdobeAssetFileRenditionType size, com.adobe.creativesdk.foundation.storage.g options) {
        this.bitmapWorker.a(collectionId + size.ordinal() + options.b + options.a, bitmap);
        return true;
    }

    @Override
    protected boolean a(byte[] data, String collectionId, AdobeAssetFileRenditionType size, com.adobe.creativesdk.foundation.storage.g options, final com.adobe.creativesdk.foundation.b<Bitmap> bitmapCallback, final com.adobe.creativesdk.foundation.c<AdobeAssetException> errorCallback) {
        String key = collectionId + size.ordinal() + options.b + options.a;
        this.bitmapWorker.a(key, data, new com.adobe.creativesdk.foundation.b<BitmapDrawable>() {

            @Override
            public void a(BitmapDrawable bitmap) {
                bitmapCallback.a(bitmap.getBitmap());
            }
        }, new com.adobe.creativesdk.foundation.c<AdobeAssetException>() {
            @Override
            public void a_(AdobeAssetException data) {
                //Error occurred in bitmap worker.
                errorCallback.a_(data);
            }
        });
        return true;
    }


    @Override
    protected y.a_2 c(Context context) {
        adapter = new PhotoCollectionAdapter(a());
        return adapter;
    }


    protected class PhotoCollectionAdapter extends PhotoGridAdapter {
        boolean filterEnabled = false;
        String filterText = "";

        public PhotoCollectionAdapter(Context context) {
            super(context);
        }

        /**
         * Hook to let derived cells to set common elements of the cell.
         *
         * @param cell - The cell to setup.
         */
        @Override
        protected void setupCell(com.adobe.creativesdk.foundation.internal.storage.controllers.c cell) {
            cell.c(1.0f);
            cell.H.setVisibility(View.GONE);
            cell.l.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final LinearLayout linearLayout = (LinearLayout) cell.e().findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_assetview_assetgrid_assetcell_bottom_title_section);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView fileModifiedDateTextView = (TextView) linearLayout.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_assetview_file_modified_date);
            final TextView fileSizeTextView = (TextView) linearLayout.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_assetview_file_size);

            final ImageView fileIcon = (ImageView) linearLayout.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_assetview_file_icon);
            fileModifiedDateTextView.setVisibility(View.GONE);
            fileSizeTextView.setVisibility(View.GONE);

            cell.x = (RelativeLayout) linearLayout.findViewById(com.adobe.creativesdk.foundation.a.a_2.e.adobe_csdk_files_menu_icon);
            if (!u.a(PhotoCollectionController.this.a()))
                cell.x.setVisibility(View.GONE);

            fileIcon.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<AdobePhoto> getPhotos() {
            if (this.photos == null) {
                if (dataSource != null) {
                    ArrayList<AdobePhoto> sourcePhotos = null;

                    if (filterEnabled) {
                        sourcePhotos = dataSource.a(filterText);
                    } else {
                        sourcePhotos = dataSource.a();
                    }

                    if (sourcePhotos != null) {
                        photos = new ArrayList<>(sourcePhotos);
                    }
                }
            }

            return this.photos;
        }
    }
}
