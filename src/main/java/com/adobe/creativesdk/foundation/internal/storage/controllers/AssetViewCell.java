/*
 * An abstract list or grid cell that holds the views for one storage item and fills them with its
 * title, size, date, counts and thumbnail. Subclasses supply bindContent and isSelectable, and
 * inflateView sets the root view, then runs bindContent, then the onBindComplete hook. A static
 * application context backs the font loading and every string lookup, so initContext must run
 * before any cell is constructed. Selection, disabled state and reorder mode together drive check
 * box visibility, background colour and thumbnail alpha. A weakly held listener is told about
 * check box taps, and reset clears the per-item state.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.storage.StorageItem;
import com.adobe.creativesdk.foundation.internal.utils.FormatUtils;
import com.adobe.creativesdk.foundation.resources.R;

import java.lang.ref.WeakReference;
import java.util.Date;

public abstract class AssetViewCell
{

    /**
     * Shared by every cell. The constructor dereferences it, so it must be set through initContext
     * before the first cell is created.
     */
    private static Context appContext = null;
    protected Typeface semiLightFont;
    protected View rootView;
    protected TextView titleText;
    protected TextView sizeText;
    protected TextView dateText;
    protected TextView countText;
    protected ImageView thumbnail;
    protected ImageView typeIcon;
    protected TextView photoCountText;
    protected ImageView lockIcon;
    protected ImageView syncIcon;
    protected TextView extraText;
    protected LinearLayout footerRow;
    protected LinearLayout statsRow;
    protected LinearLayout tagRow;
    protected LinearLayout actionRow;
    protected RelativeLayout checkContainer;
    protected LinearLayout badgeRow;
    protected RelativeLayout progressContainer;
    protected ImageView shareIcon;
    protected ImageView starIcon;
    protected RelativeLayout thumbnailContainer;
    protected RelativeLayout infoContainer;
    protected RelativeLayout actionContainer;
    protected RelativeLayout overlayContainer;
    protected TextView titleTextView;
    protected ImageView placeholderIcon;
    protected boolean selected = false;
    protected View selectionOverlay;
    protected View checkBox;
    protected boolean disabled;
    protected String assetId;

    protected String title;
    protected String md5Hash;
    /** The item that the cell shows, null while it shows none. */
    protected StorageItem boundData;
    /**
     * Held weakly, so the cell does not keep the listener alive. reset sets this to null, and
     * notifyListenerClick and setupReorderTouch call get() on it, so setListener must have run
     * since the last reset.
     */
    private WeakReference<ItemListener> listener;
    private int position;
    private Object data;
    private boolean hasImage;
    private boolean imageCleared = false;
    protected float alpha = 1f;
    private boolean highlighted = false;
    private boolean interactive = false;
    private boolean reorderable = false;
    private String tag;

    /**
     * The font is loaded from assets again on each construction. getAppContext returns null until
     * initContext is called, so constructing a cell before then fails.
     */
    public AssetViewCell() {
        semiLightFont = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/AdobeClean-SemiLight.otf");
    }

    public static void initContext(Context app) {
        AssetViewCell.appContext = app;
    }

    /**
     * Returns a format template, not finished text. The singular resource is used only when n is
     * exactly 1, so 0 takes the plural form.
     */
    private String getFileCountLabel(int n) {
        return n == 1 ? getAppContext().getResources().getString(R.string.adobe_csdk_file_count_string_single)
                : getAppContext().getResources().getString(R.string.adobe_csdk_file_count_string_multiple);
    }

    private String getFolderCountLabel(int n) {
        return n == 1 ? getAppContext().getResources().getString(R.string.adobe_csdk_folder_count_string_single)
                : getAppContext().getResources().getString(R.string.adobe_csdk_folder_count_string_multiple);
    }

    /**
     * Does nothing when the layout has no size view. Otherwise the formatted size always gets a
     * trailing ", ".
     */
    public void setSize(long size) {
        if (sizeText != null) {
            String sizeTextString = FormatUtils.formatSize(getAppContext(), size);
            sizeTextString = sizeTextString + ", ";
            sizeText.setText(sizeTextString);
        }
    }

    /**
     * When both counts are zero the label is hidden and the title is centred. Any nonzero count
     * shows the label and drops the title's gravity. titleText must exist whenever countText does.
     */
    protected void updateCountLabel(int fileCount, int folderCount) {
        if (countText != null) {
            if (getAppContext() != null) {
                if (fileCount == 0 && folderCount == 0) {
                    countText.setVisibility(View.GONE);
                    titleText.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                else {
                    titleText.setGravity(Gravity.NO_GRAVITY);
                    countText.setVisibility(View.VISIBLE);
                    if (fileCount == 0) {
                        String format = getFolderCountLabel(folderCount);
                        countText.setText(String.format(format, folderCount));
                    }
                    else if (folderCount == 0) {
                        String format = getFileCountLabel(fileCount);
                        countText.setText(String.format(format, fileCount));
                    }
                    else {
                        // For example, 3 files and 2 folders joins the plural file template, ", "
                        // and the plural folder template, then formats the result with (3, 2).
                        // This relies on each template taking exactly one argument, in
                        // file-then-folder order.
                        StringBuffer sb = new StringBuffer();
                        sb.append(getFileCountLabel(fileCount));
                        sb.append(", ");
                        sb.append(getFolderCountLabel(folderCount));
                        countText.setText(String.format(sb.toString(), fileCount, folderCount));
                    }
                }
            }
        }
    }

    protected abstract void bindContent();

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The check box shows only in reorder mode and only when the cell is not disabled.
     */
    private void updateCheckVisibility() {
        if (this.checkBox != null) {
            this.checkBox.setVisibility(reorderable && !isDisabled() ? View.VISIBLE : View.GONE);
        }
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected void onAssetIdChanged() {
    }

    public String getAssetId() {
        return assetId;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The hook runs after the field is assigned, so overrides see the new id.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
        onAssetIdChanged();
    }

    public String getMd5Hash() {
        return md5Hash;
    }

    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    /** A folder cell shows an empty folder so. */
    public void setEmptyState(boolean isEmpty) {
    }

    protected boolean isFileCell() {
        return true;
    }

    public int getPosition() {
        return position;
    }


    public boolean isSelected() {
        return selected;
    }

    /**
     * The background is refreshed only through updateCheckState, which does nothing when there is
     * no check box.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        updateCheckState();
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    protected void updateTitle() {
        titleText.setText(title);
    }

    /**
     * Selected cells get a fixed light grey (237, 240, 241). Unselected cells are transparent, so
     * whatever is behind them shows through.
     */
    protected void updateBackground() {
        if (selected) {
            int color = Color.rgb(237, 240, 241);
            rootView.setBackgroundColor(color);
        }
        else {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void updateCheckState() {
        if (this.checkBox != null) {
            this.checkBox.setSelected(selected);
            updateBackground();
        }
    }

    protected void setThumbnailAlpha(float alpha) {
        ViewCompat.setAlpha(thumbnail, alpha);
    }

    /**
     * A bitmap no larger than 270 in both dimensions is centred without scaling. A 200x300 bitmap
     * exceeds the height limit, so it is centre-cropped instead. A null bitmap clears the image
     * and paints the view white. onThumbnailSet runs in every case.
     */
    protected void setThumbnailBitmap(Bitmap b) {
        if (b != null) {
            thumbnail.setImageBitmap(b);
            if (b.getWidth() <= 270 && b.getHeight() <= 270) {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            }
            else {
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        else {
            thumbnail.setImageDrawable(null);
            thumbnail.setBackgroundColor(Color.WHITE);
        }
        onThumbnailSet();
    }

    public void onThumbnailSet() {
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Order matters here: the view is made visible, the bitmap is set, and check visibility is
     * updated before the alpha is applied. This alpha replaces whatever updateDisabledAlpha set
     * earlier.
     */
    public void showThumbnail(Bitmap b, final float alpha, boolean animate) {
        imageCleared = false;
        thumbnail.setVisibility(View.VISIBLE);

        hasImage = b != null;
        setThumbnailBitmap(b);

        updateCheckVisibility();

        if (animate) {
            Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                // The target alpha is applied only once the 200 ms fade-in finishes, not before it
                // starts.
                public void onAnimationEnd(Animation animation) {
                    setThumbnailAlpha(alpha);
                }
            });
            anim.setDuration(200);
            thumbnail.startAnimation(anim);
        }
        else {
            setThumbnailAlpha(alpha);
        }
    }

    /**
     * The parent is passed only for layout parameters; with attachToRoot false the view is not
     * added to it here. Binding runs straight after the root view is set, so bindContent can look
     * up child views.
     */
    public void inflateView(LayoutInflater inflater, int layoutId, ViewGroup collectionView) {
        setRootView(inflater.inflate(layoutId, collectionView, false));
        bindAndRefresh();

    }

    public void setRootView(View v) {
        this.rootView = v;
    }

    public View getRootView() {
        return rootView;
    }

    protected abstract boolean isSelectable();

    /**
     * The reference is wrapped even when listener is null. Only a non-null listener starts
     * initInteraction, which reads the listener's reorder setting.
     */
    public void setListener(ItemListener listener) {
        this.listener = new WeakReference<ItemListener>(listener);
        if (listener != null) {
            initInteraction();
        }
    }

    protected void initInteraction() {
        setupReorderTouch();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        updateDisabledAlpha();
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * A disabled thumbnail drops to 0.3 alpha and an enabled one returns to 1. This does nothing
     * when there is no thumbnail view.
     */
    protected void updateDisabledAlpha() {
        if (thumbnail != null) {
            float targetAlpha = 1f;
            if (disabled) {
                targetAlpha = 0.3f;
            }
            ViewCompat.setAlpha(thumbnail, targetAlpha);
        }
    }

    protected void onCheckedChanged(boolean checked) {
    }

    public void setDate(Date d) {
        if (dateText != null) {
            String dateString = FormatUtils.formatDate(getAppContext(), d);
            dateText.setText(dateString);
        }
    }

    protected void bindAndRefresh() {
        bindContent();
        onBindComplete();
    }

    protected void onBindComplete() {
    }

    /**
     * The thumbnail is made invisible rather than gone, so it keeps its layout space. selected,
     * reorderable, highlighted, interactive and tag keep their previous values.
     */
    public void reset() {
        data = null;
        boundData = null;
        md5Hash = null;
        assetId = null;
        position = 0;
        title = null;
        if (thumbnail != null)
            thumbnail.setVisibility(View.INVISIBLE);
        if (checkBox != null)
            checkBox.setVisibility(View.GONE);
        disabled = false;
        imageCleared = true;
        this.alpha = 1f;
        listener = null;
        hasImage = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPhotoCount(int val) {
        if (this.photoCountText != null) {
            this.photoCountText.setText(String.format(getAppContext().getResources().getString(R.string.adobe_csdk_photos_count_inside_collection), val));
        }
    }

    /**
     * Returns silently if the listener has already been garbage-collected.
     */
    protected void notifyListenerClick() {
        ItemListener strongListener = listener.get();
        if (strongListener == null)
            return;
        strongListener.onCheckBoxTapped(this);
    }

    /**
     * Only a selectable cell with a check box can enter reorder mode, and the listener's setting
     * is read once, here. If the listener has been collected, the method returns and reorderable
     * keeps its old value.
     */
    protected void setupReorderTouch() {
        if (this.isSelectable() && checkBox != null) {
            ItemListener strongListener = listener.get();
            if (strongListener == null)
                return;
            reorderable = strongListener.isReorderEnabled();
            if (reorderable) {
                // Entering reorder mode always clears any existing selection.
                setSelected(false);
                // Keep the parent from intercepting touches while the check box is pressed
                this.checkBox.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Press: the parent, such as a scrolling list, stops intercepting,
                                // so it cannot take the gesture while the check box is held.
                                checkBox.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                checkBox.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                            // A tap is reported only on release. A cancel just returns touch
                            // handling to the parent without notifying the listener.
                            case MotionEvent.ACTION_UP:
                                notifyListenerClick();
                                checkBox.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        // Every event is consumed, including moves that no case handles, so the
                        // check box's own click handling never runs.
                        return true;
                    }
                });
            }
        }
        else {
            // A cell that is not selectable, or has no check box, is never reorderable, so
            // updateCheckVisibility keeps its check box hidden.
            reorderable = false;
        }
    }
}
