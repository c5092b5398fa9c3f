/*
 * A page command carrying four strings: the id and name of a photo collection and of its catalog,
 * each set separately.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c;

import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;

/** Opens a photo collection: its id and name, and its catalog's. */
public class OpenPhotoCollectionCommand extends CommandModels.PageCommand {

    /**
     * All four start null, and the setters accept any value, null included, without checks.
     */
    private String collectionId;
    private String collectionName;
    private String catalogId;
    private String catalogName;

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
}
