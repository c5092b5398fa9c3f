/*
 * Adapts a PurchaseSubscriber to the rx Func1 interface. Each call casts its single argument to
 * Cursor and returns whatever the subscriber's mapCursor produces.
 */
package com.aviary.android.feather.store;

import android.database.Cursor;

final class CursorFunc implements rx.functions.Func1 {
    private final TopStoreFeaturedFragment.PurchaseSubscriber delegate;

    private CursorFunc(TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        this.delegate = delegate;
    }

    public static rx.functions.Func1 create(final TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        return new CursorFunc(delegate);
    }

    @Override
    public Object call(Object p1) {
        return delegate.mapCursor((Cursor) p1);
    }
}
