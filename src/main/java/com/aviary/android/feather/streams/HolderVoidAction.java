/*
 * Forwards each Rx emission to the holder's onDetailCloseClicked, bound to one holder per
 * instance.
 */
package com.aviary.android.feather.streams;

import rx.functions.Action1;

final class HolderVoidAction implements Action1 {
    private final StreamItemViewHolder holder;

    private HolderVoidAction(StreamItemViewHolder holder) {
        this.holder = holder;
    }

    public static Action1 create(StreamItemViewHolder holder) {
        return new HolderVoidAction(holder);
    }

    @Override
    public void call(Object value) {
        // A Void can only be null, so any non-null value reaching here makes this cast throw
        // ClassCastException.
        this.holder.onDetailCloseClicked((Void) value);
    }
}
