/*
 * Supplies the AssetViewerController that the pager and view switching ask for on demand.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewerController;

public interface ControllerProvider {
    AssetViewerController getController();
}
