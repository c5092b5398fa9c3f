/*
 * Stand-in for Play services' App Indexing API (Play services are not here): b.a names the API for
 * the client; b.c.a(client, action) starts and b.c.b(client, action) ends an action, which the
 * stand-in only logs, answering success.
 */
package com.google.android.gms.a;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class b {
    public static final Object a = "AppIndex.API";

    private b() {
    }

    public static final class c {
        private c() {
        }

        public static PendingResult<Status> a(com.google.android.gms.common.api.c client, a_2 action) {
            Log.v("AppIndex", "start " + action);
            return new PendingResult<>(Status.SUCCESS);
        }

        public static PendingResult<Status> b(com.google.android.gms.common.api.c client, a_2 action) {
            Log.v("AppIndex", "end " + action);
            return new PendingResult<>(Status.SUCCESS);
        }
    }
}
