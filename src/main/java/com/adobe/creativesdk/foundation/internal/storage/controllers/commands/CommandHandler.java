/*
 * Base for handlers that subscribe to a set of command names on the AssetViewCommandBus and react
 * in handleCommand. start creates one listener lazily and registers it for each name from
 * getCommandNames. stop unregisters that same listener, so a subclass overrides both
 * getCommandNames and handleCommand.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.commands;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;

import java.util.EnumSet;

/**
 * base class of the command handler.  Subscribes to command events and performs an action.
 */
public class CommandHandler {

    CommandListener listener;

    protected EnumSet<AdobeAssetViewBrowserCommandName> getCommandNames() {
        return null;
    }

    protected void handleCommand(AdobeAssetViewBrowserCommandName name, Object command) {

    }

    public void start() {
        startListening();
    }

    protected void startListening() {
        // Reusing the listener across restarts keeps stop unregistering the same object that start
        // registered.
        if (listener == null) {
            listener = new CommandListener() {
                @Override
                public void onCommand(AdobeAssetViewBrowserCommandName name, Object command) {
                    handleCommand(name, command);
                }
            };
        }
        updateRegistrations(true);
    }

    private void updateRegistrations(boolean listen) {
        // Subclasses must return a non-null set, because the base returns null and the loop below
        // cannot iterate it.
        EnumSet<AdobeAssetViewBrowserCommandName> commandNames = getCommandNames();
        for (AdobeAssetViewBrowserCommandName commandName : commandNames) {
            if (listen)
                AssetViewCommandBus.getInstance().register(commandName, listener);
            else
                AssetViewCommandBus.getInstance().unregister(commandName, listener);
        }
    }


    public void stop() {
        stopListening();
    }


    protected void stopListening() {
        updateRegistrations(false);
    }
}
