/*
 * Routes view clicks to a PurchaseSubscriber. The listener built by create holds the subscriber
 * and passes every clicked View unchanged to its onViewClicked method.
 */
package com.aviary.android.feather.store;

import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    private final TopStoreFeaturedFragment.PurchaseSubscriber delegate;

    private ClickForwarder(TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        this.delegate = delegate;
    }

    public static View.OnClickListener create(final TopStoreFeaturedFragment.PurchaseSubscriber delegate) {
        return new ClickForwarder(delegate);
    }

    @Override
    public void onClick(View p1) {
        delegate.onViewClicked(p1);
    }
}
