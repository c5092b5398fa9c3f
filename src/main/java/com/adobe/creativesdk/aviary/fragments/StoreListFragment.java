package com.adobe.creativesdk.aviary.fragments;

import com.adobe.android.common.log.LoggerFactory;

/**
 * A store list page: its logger and the id of the pack to open first (-1 for none).
 */
public class StoreListFragment extends PackListFragment {
    protected final LoggerFactory.c r_2 = LoggerFactory.a(getClass().getSimpleName());
    protected long n_2 = -1;

    /** @return whether this page is the one the user sees */
    public boolean b_() {
        return getUserVisibleHint();
    }
}
