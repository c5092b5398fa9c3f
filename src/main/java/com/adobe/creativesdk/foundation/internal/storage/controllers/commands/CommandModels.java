/*
 * Groups the payload objects that page-level commands carry, as nested types sharing the abstract
 * PageCommand base. This lets a handler tell page payloads apart from other CommandBase data. Each
 * payload is a plain mutable holder: setters store the reference given without validation, and
 * every field stays null or false until set.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

import com.adobe.creativesdk.foundation.internal.storage.model.resources.AdobeStorageResourceCollection;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDataSourceType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPackagePages;
import com.adobe.creativesdk.foundation.storage.AdobeAsset2;

import java.net.URI;

public class CommandModels {
    /**
     * Has no members of its own. It exists as a common type for the page payloads below.
     */
    public static abstract class PageCommand extends CommandBase {
    }

    /**
     * Describes one item on a page by its type, name, href, path and parent path, plus a package
     * pages object and a data source type. Only type, path and parent path can be read back here.
     */
    public static class PageCommandInfo extends PageCommand {

        private String itemType;
        private String itemName;
        private String itemHref;
        private String itemPath;
        private String itemParentPath;
        private AdobeAssetPackagePages pages;
        private AdobeAssetDataSourceType dataSourceType;
        private String guid;
        private String thumbnailHref;
        private String modificationDate;

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setThumbnailHref(String thumbnailHref) {
            this.thumbnailHref = thumbnailHref;
        }

        public void setModificationDate(String modificationDate) {
            this.modificationDate = modificationDate;
        }

        public AdobeAssetPackagePages getPages() {
            return pages;
        }

        public String getItemPath() {
            return itemPath;
        }

        public void setDataSourceType(AdobeAssetDataSourceType dataSourceType) {
            this.dataSourceType = dataSourceType;
        }

        public void setPages(AdobeAssetPackagePages pages) {
            this.pages = pages;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemParentPath() {
            return itemParentPath;
        }

        public void setItemHref(String itemHref) {
            this.itemHref = itemHref;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemPath(String path) {
            this.itemPath = path;
        }

        public void setItemParentPath(String parentPath) {
            this.itemParentPath = parentPath;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

    }

    /**
     * Identifies a resource by ID and name and can also carry the AdobeAsset2 it refers to. The ID
     * and the asset are set independently, so nothing keeps them consistent.
     */
    public static class ResourceCommandData extends PageCommand {
        private String resourceId;
        private String resourceName;
        private AdobeAsset2 assetSource;

        public String getResourceId() {
            return resourceId;
        }

        public void setAssetSource(AdobeAsset2 assetSource) {
            this.assetSource = assetSource;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public AdobeAsset2 getAssetSource() {
            return assetSource;
        }

    }

    /**
     * Describes a folder by ID, name, own path and parent path. The paths are stored as given,
     * with no check that folderPath lies under parentPath.
     */
    public static class FolderCommandData extends PageCommand {
        private String folderId;
        private String folderName;
        private String folderPath;
        private String parentPath;

        public String getFolderId() {
            return folderId;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public String getFolderPath() {
            return folderPath;
        }

        public void setFolderPath(String folderPath) {
            this.folderPath = folderPath;
        }

        public String getParentPath() {
            return parentPath;
        }

        public void setParentPath(String parentPath) {
            this.parentPath = parentPath;
        }
    }

    /**
     * Same fields as the top-level CollectionCommand, but typed as a PageCommand, so it can be
     * handled as page data.
     */
    public static class CollectionCommandData extends PageCommand {
        private AdobeStorageResourceCollection collection;
        private URI parentHref;
        private AdobeAssetDataSourceType dataSourceType;

        /**
         * A primitive flag, so an unset value reads as false rather than null.
         */
        private boolean selected;

        public AdobeStorageResourceCollection getCollection() {
            return collection;
        }

        public void setCollection(AdobeStorageResourceCollection collection) {
            this.collection = collection;
        }

        public void setParentHref(URI parentHref) {
            this.parentHref = parentHref;
        }

        public void setDataSourceType(AdobeAssetDataSourceType dataSourceType) {
            this.dataSourceType = dataSourceType;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public AdobeAssetDataSourceType getDataSourceType() {
            return dataSourceType;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
