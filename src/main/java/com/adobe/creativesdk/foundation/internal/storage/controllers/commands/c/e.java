package com.adobe.creativesdk.foundation.internal.storage.controllers.commands.c;

import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandModels;

/** Opens a photo collection: its id and name, and its catalog's. */
public class e extends CommandModels.PageCommand {

    private String collectionId;
    private String collectionName;
    private String catalogId;
    private String catalogName;

    public void a(String collectionId) {
        this.collectionId = collectionId;
    }

    public void b(String collectionName) {
        this.collectionName = collectionName;
    }

    public void c(String catalogId) {
        this.catalogId = catalogId;
    }

    public void d(String catalogName) {
        this.catalogName = catalogName;
    }
}
