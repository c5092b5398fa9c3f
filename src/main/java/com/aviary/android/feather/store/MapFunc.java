/*
 * Adapts a PurchaseSubscriber to rx Func1. Each argument is cast to Map and the result of mapResult
 * is returned; an argument of any other type fails with ClassCastException.
 */
package com.aviary.android.feather.store;

import java.util.Map;

final class MapFunc implements rx.functions.Func1 {
    private final TopStoreFeaturedFragment.PurchaseSubscriber delegate;

    private MapFunc(TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        this.delegate = delegate;
    }

    public static rx.functions.Func1 create(final TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        return new MapFunc(delegate);
    }

    @Override
    public Object call(Object p1) {
        return delegate.mapResult((Map) p1);
    }
}
