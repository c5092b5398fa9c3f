/*
 * Folder row of the sectional list asset view. bindContent looks up the row's views and reads the
 * empty-folder image size. setEmptyState switches the folder image between a fixed-size
 * empty-folder picture and an invisible full-size state, and setFolderState picks the badge for
 * shared or read-only folders. applyFolderState calls both in turn. bindContent must run first,
 * because the other methods use the views it finds.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assetux.R;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;

public class AdobeAssetViewSectionalListFolderViewCell extends AssetViewCell
{

    protected ImageView folderImage;
    protected ImageView sharedFolderImage;
    protected ImageView forwardIcon;
    protected RelativeLayout menuLayout;
    protected LinearLayout listLayout;
    protected View divider;
    private int emptyFolderHeight = 0;
    private int emptyFolderWidth = 0;

    @Override
    protected void bindContent()
    {
        titleText = (TextView) findView(R.id.adobe_csdk_assetview_assetlist_foldercell_title);
        countText = (TextView) findView(R.id.adobe_csdk_assetview_assetlist_foldercell_count);
        folderImage = (ImageView) findView(R.id.adobe_csdk_assetview_assetlist_foldercell_image);
        sharedFolderImage = (ImageView) findView(R.id.adobe_csdk_assetview_assetlist_shared_folder_image);

        // With no bound data, the special-folder check receives null. Special folders keep
        // whatever forward icon the layout supplies, while others get the folder forward arrow.
        Boolean isFolderSpecial = FolderUtils.isSpecialFolder(boundData != null ? (AdobeAsset) boundData.asset : null);

        forwardIcon = (ImageView) findView(R.id.adobe_csdk_assetlist_forwardicon);
        menuLayout = (RelativeLayout) findView(R.id.adobe_csdk_assetview_list_menulayout);

        if( !isFolderSpecial)
        {
            forwardIcon.setImageResource(R.drawable.folder_forward_icon);
        }

        thumbnailContainer = (RelativeLayout) findView(R.id.adobe_csdk_assetview_assetlist_foldercell_imagecontainer);
        listLayout = (LinearLayout) findView(R.id.adobe_csdk_assetlist_listLayout);
        divider = findView(R.id.adobe_csdk_list_folder_divider);

        // Read on every bind and truncated to whole pixels. setEmptyState applies them to the
        // folder image when the folder is empty.
        emptyFolderHeight = (int)getAppContext().getResources().getDimension(R.dimen.adobe_csdk_assetbrowser_list_view_folder_cell_empty_folder_layout_height);
        emptyFolderWidth = (int)getAppContext().getResources().getDimension(R.dimen.adobe_csdk_assetbrowser_list_view_folder_cell_empty_folder_layout_width);

    }

    @Override
    protected boolean isSelectable()
    {
        return false;
    }

    @Override
    protected boolean isFileCell()
    {
        return false;

    }

    @Override
    public void setEmptyState(final boolean isEmptyFolder)
    {
        folderImage.requestLayout();
        // Empty folders show the empty-folder picture at the fixed size. Non-empty folders hide
        // the image but let it fill its parent.
        if(isEmptyFolder)
        {
            folderImage.setVisibility(View.VISIBLE);
            folderImage.getLayoutParams().height =  emptyFolderHeight;
            folderImage.getLayoutParams().width =  emptyFolderWidth;
            folderImage.setImageResource(R.drawable.empty_folder);
        }
        else
        {
            folderImage.setVisibility(View.INVISIBLE);
            folderImage.getLayoutParams().height =  ViewGroup.LayoutParams.MATCH_PARENT;
            folderImage.getLayoutParams().width =  ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    @Override
    public void reset()
    {
        // setEmptyState(false) may have made the image invisible, so a reused cell is restored to
        // visible here.
        super.reset();
        folderImage.setVisibility(View.VISIBLE);
    }

    public void setFolderState(boolean showShareIcon, boolean isReadOnly)
    {
        // Calls made before bindContent has found folderImage are ignored, and the state is not
        // stored.
        if(folderImage != null) {
            this.showShareIcon = showShareIcon;
            this.readOnly = isReadOnly;
            updateFolderIcon();
        }
    }

    public void applyFolderState(boolean isEmpty, boolean isShared, boolean isReadOnly)
    {
        // Empty state is applied first, then the badge. The two touch different image views.
        setEmptyState(isEmpty);
        setFolderState(isShared, isReadOnly);
    }

    private boolean showShareIcon=false;
    private boolean readOnly = false;

    private void updateFolderIcon()
    {
        // Read-only takes precedence when both flags are set. With neither flag, only the badge
        // image changes to the plain folder icon, and its visibility is left as it was.
        if(showShareIcon || readOnly) {
            sharedFolderImage.setVisibility(View.VISIBLE);
            if (readOnly) {
                sharedFolderImage.setImageResource(R.drawable.ic_vector_asset_folder_ro);
            } else {
                sharedFolderImage.setImageResource(R.drawable.ic_vector_asset_folder_shared);
            }
        } else {
            sharedFolderImage.setImageResource(R.drawable.ic_vector_asset_folder);
        }
    }
}
