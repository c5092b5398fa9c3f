/*
 * Shows, in a title-less dialog with a white background rounded at the top, the list of assets
 * whose upload failed. setFailedAssets must be called before the view is created, because the
 * adapter is only attached when that list exists, and the adapter reads the list directly. Each
 * row shows the asset name and loads its thumbnail through the shared ThumbnailCache, which is
 * cleared when the fragment is destroyed.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.resources.R;

import java.util.ArrayList;

public class ErrorListDialogFragment extends DialogFragment {
    public static String ERROR_LIST_KEY = "errorlist_key";
    private ArrayList<AdobeUploadAssetData> failedAssets;
    private ListView errorListView;

    private class ViewHolder {
        public ImageView thumbnail;
        public int position = -1;
        public TextView nameView;
    }

    /**
     * Built without an item list of its own; count and items come from failedAssets, so getView
     * indexes only into that list.
     */
    public class ErrorListAdapter extends ArrayAdapter {

        public ErrorListAdapter(Context context, int i) {
            super(context, i);
        }

        public AdobeUploadAssetData getAsset(int i) {
            // A missing list or an out-of-range index gives null rather than throwing.
            return (failedAssets != null && i >= 0 && i < failedAssets.size()) ? failedAssets.get(i) : null;
        }

        @Override
        public int getCount() {
            return failedAssets == null ? 0 : failedAssets.size();
        }

        @Override
        public Object getItem(int i) {
            return getAsset(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView nameView;
            ImageView thumbnail;
            LayoutInflater layoutInflater = getLayoutInflater((Bundle) null);
            // A recycled row reuses the child views kept in its ViewHolder tag; a new row inflates
            // the item layout and stores a holder so later reuse skips findViewById.
            if (view != null) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                nameView = viewHolder.nameView;
                thumbnail = viewHolder.thumbnail;
            } else {
                view = layoutInflater.inflate(R.layout.adobe_assetview_upload_failed_assets_list_item, viewGroup, false);
                nameView = (TextView) view.findViewById(R.id.adobe_csdk_assetview_upload_failed_asset_item_name);
                thumbnail = (ImageView) view.findViewById(R.id.adobe_csdk_assetview_upload_failed_asset_item_image);
                ViewHolder viewHolder2 = new ViewHolder();
                viewHolder2.thumbnail = thumbnail;
                viewHolder2.position = i;
                viewHolder2.nameView = nameView;
                view.setTag(viewHolder2);
            }
            AdobeUploadAssetData asset = getAsset(i);
            nameView.setText(asset.name);
            // Clearing the image first keeps a recycled row from showing the previous asset's
            // thumbnail while the new one loads.
            thumbnail.setImageBitmap(null);
            ImageView imageView = thumbnail;
            ThumbnailCache.getInstance().loadThumbnail(asset, new SuccessCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // A null bitmap leaves the row's image blank.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            return view;
        }
    }

    public void setFailedAssets(ArrayList<AdobeUploadAssetData> arrayList) {
        this.failedAssets = arrayList;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; theme 0 keeps the default theme.
        setStyle(1, 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.adobe_assetview_upload_error_details_dialog, viewGroup, false);
        float dimension = getResources().getDimension(R.dimen.adobe_csdk_fragment_detail_footer_border_left_radius);
        // Only the top corners are rounded
        float[] fArr = new float[]{dimension, dimension, dimension, dimension, 0.0f, 0.0f, 0.0f, 0.0f};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(fArr, null, null));
        // -1 is 0xFFFFFFFF, opaque white.
        shapeDrawable.getPaint().setColor(-1);
        inflate.setBackground(shapeDrawable);
        this.errorListView = (ListView) inflate.findViewById(R.id.adobe_csdk_assetview_upload_error_detials_main_list);
        if (!(this.failedAssets == null || getActivity() == null)) {
            this.errorListView.setAdapter(new ErrorListAdapter(getActivity(), R.layout.adobe_assetview_upload_failed_assets_list_item));
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the app-wide thumbnail cache, so the next getInstance builds an empty one and
        // thumbnails are downloaded again.
        ThumbnailCache.clearInstance();
    }
}
