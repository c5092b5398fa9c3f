/*
 * Holds library-edit flags in a string-keyed map; a flag that was never set reads as false.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import java.util.HashMap;

public class LibraryEditOptions {
    private HashMap<String, Object> flags;
    public LibraryEditOptions() {
        this.flags = new HashMap<>();
    }

    public void setCreateMoveButton(boolean createBtn) {
        flags.put("CREATE_MOVE_BUTTON", createBtn);
    }

    public boolean isCreateMoveButton() {
        // Returns false when the key was never put, so a fresh options object does not create the
        // button.
        return flags.containsKey("CREATE_MOVE_BUTTON") ? (boolean)flags.get("CREATE_MOVE_BUTTON") : false;
    }

    public void setShouldShowOnlyCollections(boolean showOnlyCollections) {
        flags.put("SHOULD_SHOW_ONLY_COLLECTIONS", showOnlyCollections);
    }
}
