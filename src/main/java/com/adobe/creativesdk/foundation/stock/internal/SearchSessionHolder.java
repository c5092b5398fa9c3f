package com.adobe.creativesdk.foundation.stock.internal;

/** Keeps the current search session across the recreation of the results screen. */
public final class SearchSessionHolder {

    private static SearchSession session;

    private SearchSessionHolder() {
    }

    public static SearchSession getSession() {
        return session;
    }

    public static void setSession(SearchSession searchSession) {
        session = searchSession;
    }
}
