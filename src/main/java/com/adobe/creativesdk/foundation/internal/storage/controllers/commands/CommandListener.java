/*
 * Callback through which the command bus delivers a command name and its payload.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

public interface CommandListener {
    void onCommand(AdobeAssetViewBrowserCommandName name, Object command);
}
