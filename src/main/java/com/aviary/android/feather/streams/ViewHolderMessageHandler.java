/*
 * Handler.Callback that routes each Message to the view holder's download-message handler.
 */
package com.aviary.android.feather.streams;

import android.os.Handler;
import android.os.Message;

final class ViewHolderMessageHandler implements Handler.Callback {

    /**
     * Captured at creation, so every message this callback gets goes to this one holder.
     */
    private final StreamItemViewHolder holder;

    private ViewHolderMessageHandler(final StreamItemViewHolder holder) {
        this.holder = holder;
    }

    public static Handler.Callback create(final StreamItemViewHolder holder) {
        return new ViewHolderMessageHandler(holder);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // The holder's result is returned as it is; true tells the Handler the message is handled,
        // so its own handleMessage is skipped.
        return holder.handleDownloadMessage(msg);
    }
}
