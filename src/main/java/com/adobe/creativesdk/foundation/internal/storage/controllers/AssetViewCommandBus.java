/*
 * Process-wide bus that maps each browser command name to a list of listeners. register and
 * unregister edit those lists, and post and dispatch call every listener for a name in
 * registration order. All map access holds the instance lock, so listeners run while that lock is
 * held.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.CommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssetViewCommandBus {
    Map<AdobeAssetViewBrowserCommandName, CommandListenerList> listeners = null;
    private static AssetViewCommandBus instance;

    AssetViewCommandBus() {
        listeners = new HashMap<AdobeAssetViewBrowserCommandName, CommandListenerList>();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static AssetViewCommandBus getInstance() {
        if(instance == null) {
            instance = new AssetViewCommandBus();
        }

        return instance;
    }

    /**
     * Sends the command with null data.
     */
    public void post(AdobeAssetViewBrowserCommandName name) {
        dispatch(name, null);
    }

    public void register(AdobeAssetViewBrowserCommandName name, CommandListener listener) {
        synchronized(this) {
            CommandListenerList stuff = listeners.get(name);
            if (stuff == null) {
                // A list is created on the first registration for a name and stays in the map
                // after its last listener is removed.
                stuff = new CommandListenerList();
                listeners.put(name, stuff);
            }

            // Duplicates are allowed, so a listener registered twice is called twice per dispatch.
            stuff.addListener(listener);
        }
    }

    public void dispatch(AdobeAssetViewBrowserCommandName name, Object data) {
        synchronized(this) {
            CommandListenerList stuff = listeners.get(name);
            if (stuff != null) {
                stuff.dispatch(name, data);
            }
        }
    }

    public void unregister(AdobeAssetViewBrowserCommandName name, CommandListener listener) {
        synchronized (this) {
            CommandListenerList els = listeners.get(name);
            if (els != null) {
                els.removeListener(listener);
            }
        }
    }

    private class CommandListenerList {
        private ArrayList<CommandListener> listeners = new ArrayList<CommandListener>();

        public void dispatch(AdobeAssetViewBrowserCommandName name, Object data) {
            // Iterates over a copy, so a listener may register or unregister during dispatch
            // without a ConcurrentModificationException. The reentrant lock allows this from the
            // same thread, and such changes take effect on the next dispatch.
            for (CommandListener listener : new ArrayList<CommandListener>(listeners)) {
                listener.onCommand(name, data);
            }
        }

        public void addListener(CommandListener listener) {
            listeners.add(listener);
        }

        public void removeListener(CommandListener listener) {
            // Removes only one occurrence per call.
            listeners.remove(listener);
        }
    }
}
