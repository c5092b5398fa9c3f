/*
 * Grid settings and cell binding for library elements. bindViewHolder ties a holder to an element,
 * shows the placeholder colour and a progress bar, sizes a thumbnail request from screen width and
 * column count, and hands it to AssetFetcher. When the path arrives, showRendition draws it with
 * Picasso only if the holder still belongs to that element. A null path shows the first
 * placeholder icon and publishes asset_rendition_fail on EventBus.
 */
package com.adobe.creativeapps.gathercorelibrary.assets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.core.CacheEvent;
import com.adobe.creativeapps.gathercorelibrary.core.EventBus;
import com.adobe.creativeapps.gathercorelibrary.core.ServiceLocator;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetDisplayConfig;
import com.adobe.creativeapps.gathercorelibrary.subapp.AssetViewHolder;
import com.adobe.creativeapps.gathercorelibrary.utils.GatherLibUtils;
import com.adobe.creativeapps.gathercorelibrary.utils.ItemSpacing;
import com.adobe.creativeapps.gathercorelibrary.utils.ThumbnailRequest;
import com.adobe.creativesdk.foundation.SuccessCallback;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;

public class DefaultAssetDisplay implements AssetDisplayConfig {

    /**
     * The column count is the divisor in computeThumbWidth and decides center-cropping, so it must
     * be at least 1.
     */
    private int columns = 2;
    /**
     * Index 0 is the placeholder icon used by loadImage and getPlaceholderResId, so a non-empty
     * array must be set before either runs.
     */
    private int[] placeholderIds = null;
    private ItemSpacing spacing;
    /**
     * Inner padding for each image, applied in the holder constructor only when non-null.
     */
    private ItemSpacing padding;
    private boolean showFrame = false;
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int placeholderColor = Color.WHITE;
    private int defaultColor = Color.rgb(0xf3, 0xf3, 0xf3);
    private int firstLabelId;
    private int secondLabelId;
    private String[] labels;

    protected class DisplayViewHolder extends AssetViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        public DisplayViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.library_assetview_image);
            progressBar = (ProgressBar)itemView.findViewById(R.id.asset_thumb_fetch_progress);

            if (padding != null) {
                imageView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }

            // Reads getColumns at construction, so a later column change affects only holders
            // created afterwards and images drawn through loadImage.
            applyCenterCrop(imageView);
        }

        public ImageView getImageView() {
            return imageView;
        }

        protected void setLoading(boolean loading) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the image's space, so the cell keeps its size while
            // the progress bar shows.
            imageView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }

        public boolean matchesId(String id) {
            AdobeLibraryElement rendition = getItem();
            // Case-insensitive match; false when no element is bound to the holder.
            return rendition != null ? rendition.getElementId().equalsIgnoreCase(id) : false;
        }

        public void resetToPlaceholder() {
            imageView.setImageDrawable(new ColorDrawable(placeholderColor));
            itemView.setBackgroundColor(placeholderColor);
        }
    }

    public DefaultAssetDisplay() {
        int padding = ServiceLocator.getResources().getDimensionPixelSize(R.dimen.gather_listview_default_item_spacing);
        // An odd pixel size is lowered to the even value below it, for example 9 becomes 8; 1
        // stays 1, so spacing never drops to zero.
        if (1 == (padding &  1)) {
            if (padding > 1) {
                --padding;
            }
        }

        this.spacing = new ItemSpacing(padding);
        labels = new String[2];
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLabelIds(int firstLabelId, int secondLabelId) {
        this.firstLabelId = firstLabelId;
        this.secondLabelId = secondLabelId;
    }

    public void setPlaceholderIds(int[] placeholderIds) {
        this.placeholderIds = placeholderIds;
    }

    public void setItemWidth(int width) { this.itemWidth = width; }

    @Override
    public int getColumns() {
        return columns;
    }

    @Override
    public int getItemWidth() {
        return this.itemWidth;
    }

    @Override
    public int getDefaultColor() { return defaultColor; }

    @Override
    public ItemSpacing getSpacing() { return spacing; }

    @Override
    public AssetViewHolder createViewHolder(LayoutInflater inflater, final ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.library_asset_default_view, parent, false);

        return new DisplayViewHolder(view);
    }

    @Override
    public void bindViewHolder(final AdobeAsset2 lib, final AdobeLibraryElement asset, final AssetViewHolder viewHolder) {

        DisplayViewHolder rendition = (DisplayViewHolder)viewHolder;
        rendition.setItem(asset);
        // Marking the holder as loading and resetting it to the placeholder colour comes before
        // the fetch, because a recycled holder may still show another element's image.
        rendition.setLoading(true);
        rendition.resetToPlaceholder();

        int renditionSize = DefaultAssetDisplay.this.computeThumbWidth();
        final ThumbnailRequest thumbnailRequest = new ThumbnailRequest(renditionSize, 0);

        // Captured here so the callback can check the holder against the element it was bound for,
        // not the one it holds when the path arrives.
        final String assetId = asset.getElementId();
        AssetFetcher.fetchThumbnail(lib, asset, thumbnailRequest, true, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String path) {
                showRendition(viewHolder, assetId, path);
            }
        });
    }

    private void showRendition(AssetViewHolder viewHolder, String assetId, String path) {

        DisplayViewHolder rendition = (DisplayViewHolder)viewHolder;
        rendition.setLoading(false);

        // Drops results for holders recycled to another element since the request was made.
        if (rendition.matchesId(assetId)) {
            loadImage(path, rendition.getImageView());
        }
    }

    protected void applyCenterCrop(ImageView imageView) {
        if (getColumns() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void loadImage(String path, ImageView imageView) {
        // Cancelling first keeps an earlier Picasso load into this view from finishing later and
        // overwriting the new image.
        Picasso.with(ServiceLocator.getContext()).cancelRequest(imageView);

        if (path != null) {

            File file = new File(path);
            applyCenterCrop(imageView);
            Picasso.with(ServiceLocator.getContext())
                    .load(file)
                    .into(imageView);
        } else {
            // A null path means the fetch failed; the first placeholder icon is shown unscaled,
            // and subscribers of asset_rendition_fail are notified with no payload.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(placeholderIds[0]);

            EventBus.getInstance().publish(new CacheEvent("asset_rendition_fail", null));
        }
    }

    private int computeThumbWidth() {
        // Width is capped at 1080 pixels, then split per column: a 1440-wide screen with 2 columns
        // requests 540, and a 720-wide one with 3 columns requests 240.
        int maxSize = Math.min(GatherLibUtils.getScreenSize().width, 1080);
        return maxSize / getColumns();
    }

    @Override
    public String[] getLabels() {
        // Both ids are resolved on each call into the shared array, so an array returned earlier
        // changes too; setLabelIds must be called first.
        labels[0] = ServiceLocator.getResources().getString(firstLabelId);
        labels[1] = ServiceLocator.getResources().getString(secondLabelId);
        return labels;
    }

    @Override
    public int[] getPlaceholderIds() {
        return placeholderIds;
    }

    @Override
    public int getTitleResId() {
        return firstLabelId;
    }

    @Override
    public String[] getMimeTypes() {
        return null;
    }

    @Override
    public int getPlaceholderResId() {
        return placeholderIds[0];
    }

    @Override
    public int[] getIconResIds() {
        return placeholderIds;
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    @Override
    public ItemSpacing getLayoutFactory() {
        return spacing;
    }
}
