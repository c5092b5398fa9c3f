/*
 * Adapts a PurchaseSubscriber to the rx Action1 interface. Each call casts its argument to Cursor,
 * passes it to onCursorLoaded and returns nothing.
 */
package com.aviary.android.feather.store;

import android.database.Cursor;

final class CursorAction implements rx.functions.Action1 {
    private final TopStoreFeaturedFragment.PurchaseSubscriber delegate;

    private CursorAction(TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        this.delegate = delegate;
    }

    public static rx.functions.Action1 create(final TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        return new CursorAction(delegate);
    }

    @Override
    public void call(Object p1) {
        delegate.onCursorLoaded((Cursor) p1);
    }
}
