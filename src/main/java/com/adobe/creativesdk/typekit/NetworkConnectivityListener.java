/*
 * Turns Android connectivity broadcasts into Handler messages. startListening registers the
 * receiver on the first context it is given. Each broadcast works out the state from the active
 * network and the no-connectivity extra, stores it, and sends each registered handler a message
 * whose what is that handler's registered code and whose arg1 is the state's int value.
 * stopListening unregisters the receiver and clears the context, so a later startListening can
 * register again.
 */
package com.adobe.creativesdk.typekit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the connectivity broadcasts and sends each registered handler a message with its
 * code as what and the State value as arg1.
 */
public class NetworkConnectivityListener {
    public enum State {
        UNKNOWN(0), CONNECTED(1), NOT_CONNECTED(2);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps an int back to its State, so 2 gives NOT_CONNECTED; a value with no match, such as
         * 7, falls back to UNKNOWN.
         */
        public static State fromValue(int value) {
            for (State state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    private final Map<Handler, Integer> handlers = new HashMap<>();
    private Context context;
    private State state = State.UNKNOWN;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Connected needs an active network that reports itself connected and a broadcast not
            // flagged as having no connectivity; a null active network counts as not connected.
            boolean connected = info != null && info.isConnected()
                    && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            state = connected ? State.CONNECTED : State.NOT_CONNECTED;
            for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                entry.getKey().sendMessage(Message.obtain(entry.getKey(), entry.getValue(), state.getValue(), 0));
            }
        }
    };

    public synchronized void startListening(Context context) {
        // Guarded by the saved context, so a second call registers nothing and keeps the first
        // context.
        if (this.context == null) {
            this.context = context;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stopListening() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    public void registerHandler(Handler handler, int what) {
        // Keyed by handler, so registering the same handler again replaces its code and it still
        // gets one message per broadcast.
        handlers.put(handler, what);
    }

    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }
}
